package com.syvotix.cfph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.act.SplashAct;
import com.syvotix.cfph.library.act.PhotoSelectAct;
import com.syvotix.cfph.library.view.MyWheelView;
import com.syvotix.cfph.library.view.TimePicker;
import com.syvotix.cfph.wxapi.WXPayEntryActivity;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the app's tests: the stand-in server, the start, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The activities a test started, destroyed after it so none stays on the event bus. */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		// Reset before every test, so each starts from the server's initial state.
		BackendServer.start();
		BackendServer.reset();
	}

	@After
	public void destroyActivities() {
		// Destroyed newest first. Activities a test already closed are skipped.
		for (int i = started.size() - 1; i >= 0; i--) {
			ActivityController<?> controller = started.get(i);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		started.clear();
	}

	/** Builds and shows the activity, as the system does with the intent. */
	protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
		// setup() takes the activity through create, start, resume and makes it visible.
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Runs the main looper (and lets the network threads work) until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 500 rounds with 10 ms sleeps: about five seconds before failing.
		for (int i = 0; i < 500; i++) {
			// Runs what the main looper has queued; the sleep gives background threads time to
			// post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The latest toast's text is added to show what the screen reported.
		throw new AssertionError("timed out waiting for " + what + "; toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Lets the clock run on, for the app's delayed posts. */
	protected static void idleFor(long millis) {
		// Moves the looper clock on, running posts delayed up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected static <A extends Activity> A next(Activity from, Class<A> expected) {
		// Takes the intent off the queue; with nothing started, intent is null and this fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return launch(expected, intent);
	}

	/** The app's start: SplashAct, then the MainAct it hands over to. */
	protected static MainAct start() {
		SplashAct splash = launch(SplashAct.class, null);
		// Splash hands over after a delay; 3000 ms must be enough for it to finish.
		idleFor(3000);
		assertTrue(splash.isFinishing());
		return next(splash, MainAct.class);
	}

	/** The home screen once the server's answer is in (its city in the title). */
	protected static MainAct home() {
		final MainAct main = start();
		// The title shows the city only after the home answer arrives.
		waitFor("the home answer", () -> texts(main.getTitleBar()).contains("上海"));
		return main;
	}

	/** The home screen with the user of the phone logged in from the title's avatar. */
	protected static MainAct loggedIn(String phone) {
		MainAct main = home();
		main.getTitleBar().getLeftBtn().performClick();
		login(main, phone);
		return main;
	}

	/**
	 * Logs in on the login screen that the given activity opened (LeftMenuAct with loginFrag),
	 * with the code that the SMS stand-in writes to the log.
	 */
	protected static void login(Activity from, String phone) {
		final LeftMenuAct act = typeLogin(from, phone);
		act.findViewById(R.id.btn_login).performClick();
		waitFor("the login", () -> act.isFinishing());
	}

	/** The login screen that the activity opened, with the phone and the SMS code it got typed in. */
	protected static LeftMenuAct typeLogin(Activity from, String phone) {
		final LeftMenuAct act = next(from, LeftMenuAct.class);
		((EditText) act.findViewById(R.id.id_user_account)).setText(phone);
		// The code arrives later from another thread, hence the wait.
		act.findViewById(R.id.btnRegetVcode).performClick();
		final String prefix = "SMS code for " + phone + ": ";
		waitFor("the SMS code", () -> smsCode(prefix) != null);
		((EditText) act.findViewById(R.id.txtVcode)).setText(smsCode(prefix));
		return act;
	}

	/**
	 * The last matching line wins, so a resent code replaces the earlier one.
	 */
	private static String smsCode(String prefix) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVOSCloud")) {
			if (item.msg.startsWith(prefix)) {
				code = item.msg.substring(prefix.length());
			}
		}
		return code;
	}

	/** The child of the group that shows the text, or null (also when there is no group). */
	protected static View child(View group, String text) {
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; g != null && i < g.getChildCount(); i++) {
			if (texts(g.getChildAt(i)).contains(text)) {
				return g.getChildAt(i);
			}
		}
		return null;
	}

	/** The list item that holds the view. */
	protected static View itemOf(View view) {
		// The view must be inside a ListView; otherwise the climb passes the root and fails.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Presses the view showing the text under root: the text itself or its nearest clickable parent. */
	protected static void press(View root, String text) {
		View v = find(root, text);
		assertTrue("no \"" + text + "\" shown", v != null);
		// The text must lie under a view with a click listener, or the climb fails at the root.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Depth first, so the first exact match in layout order is returned.
	 */
	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the visible views with the id under root, in layout order. */
	protected static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View view, int id, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id && view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), id, out);
		}
	}

	/**
	 * In the time picker popup the app shows last, turns the wheels (left to right) to the value,
	 * "yyyy-MM-dd HH:00" or a number, and taps OK.
	 */
	protected static void pick(String value) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TimePicker picker = (TimePicker) ((ViewGroup) pop.getContentView().findViewById(R.id.pop_main)).getChildAt(0);
		ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.main_pln);
		int n = wheels.getChildCount();
		// Prefix lengths of "yyyy-MM-dd HH:00": four wheels end at "yyyy-", "yyyy-MM-",
		// "yyyy-MM-dd " and the whole value. Two wheels end at date and hour; one wheel needs the
		// whole value.
		int[] ends = n == 4 ? new int[] {5, 8, 11, 16} : n == 2 ? new int[] {11, 16} : new int[] {value.length()};
		for (int w = 0; w < n; w++) {
			String part = value.substring(0, ends[w]);
			// Tries indexes 0 to 99 until the selection starts with the prefix. Wheels are set
			// left to right because each prefix includes the earlier parts.
			for (int i = 0; i < 100 && !picker.getSelectValue().startsWith(part); i++) {
				((MyWheelView) wheels.getChildAt(w)).setCurrentItem(i);
			}
		}
		// Fails when no index under 100 gives the value.
		assertEquals(value, picker.getSelectValue());
		pop.getContentView().findViewById(R.id.pop_okbtn).performClick();
	}

	/**
	 * Runs the payment screen (the billing stand-in) that the activity starts for a result, and
	 * hands its answer back as the system would. Returns the charge it was given.
	 */
	protected static String pay(final Activity from) {
		// peek leaves the intent queued for next() to take.
		waitFor("the payment screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		final WXPayEntryActivity payment = next(from, WXPayEntryActivity.class);
		waitFor("the payment's answer", () -> payment.isFinishing());
		// Delivers the payment's result to the starting activity as onActivityResult.
		shadowOf(from).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		return payment.getIntent().getStringExtra(WXPayEntryActivity.EXTRA_CHARGE);
	}

	/**
	 * Takes a photo from the photo dialog that the activity shows: PhotoSelectAct starts the camera,
	 * then the crop; each writes a 200x200 JPEG where it was told to and answers OK. Returns the picker.
	 */
	protected static PhotoSelectAct takePhoto(Activity from) throws Exception {
		PhotoSelectAct picker = camera(from);
		// Camera first, then crop, as PhotoSelectAct asks for them.
		for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP" }) {
			Intent request = shadowOf(picker).getNextStartedActivity();
			assertEquals(action, request.getAction());
			shoot(request);
			// RESULT_OK with no data: the picture is already in the file the request named.
			shadowOf(picker).receiveResult(request, Activity.RESULT_OK, null);
			// Idles the looper so the picker handles the result before the next request is read.
			shown(picker);
		}
		return picker;
	}

	/** The camera button of the photo dialog that the activity shows: returns the PhotoSelectAct it starts. */
	protected static PhotoSelectAct camera(Activity from) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_camera).performClick();
		return next(from, PhotoSelectAct.class);
	}

	/** Writes a 200x200 JPEG where the camera or crop request wants its picture; returns that file. */
	protected static File shoot(Intent request) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		// Only the path of EXTRA_OUTPUT is used, so the request must carry a file URI.
		File out = new File(request.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		try (FileOutputStream file = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		return out;
	}

	/** Taps OK on the app's confirm dialog (its negative button). */
	protected static void confirm() {
		// Uses the latest dialog shown anywhere in the app.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Taps OK on the app's confirm dialog, which asks the message. */
	protected static void confirm(String message) {
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
	}

	/** The date n days from today, "yyyy-MM-dd". */
	protected static String day(int n) {
		// The long constant keeps n * day in long arithmetic. Days are counted as 24 hours from
		// now, in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 86400000L));
	}

	/** The screen's content: the fragments shown in MainAct or LeftMenuAct. */
	protected static View content(Activity act) {
		return act.findViewById(R.id.main_content);
	}

	/** The visible texts of the screen's content. */
	protected static List<String> onScreen(Activity act) {
		return texts(content(act));
	}

	/** Waits until the screen's content shows the text. */
	protected static void waitShown(final Activity act, final String text) {
		waitFor("\"" + text + "\" on the screen", () -> onScreen(act).contains(text));
	}

	/** Asserts that the screen's content shows all the texts. */
	protected static void assertShown(Activity act, String... wanted) {
		List<String> shown = onScreen(act);
		assertTrue("shown: " + shown, shown.containsAll(Arrays.asList(wanted)));
	}

	/** The fragment the activity shows in R.id.main_content, once its transactions have run. */
	protected static Fragment shown(Activity act) {
		// Idling first runs pending fragment transactions.
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentActivity) act).getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** The activity comes to the front again, as when the one started over it has finished. */
	protected static void resume(Activity act) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == act) {
				// Pause then resume, as when an activity on top finishes.
				controller.pause().resume();
			}
		}
	}

	/** Holds a finger on the view until its long press, then lifts it. */
	protected static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		// Down at (1, 1) with no meta state; the up reuses the down time so both belong to one
		// gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// 100 ms past the long-press timeout, so the long-press callback has run.
		idleFor(ViewConfiguration.getLongPressTimeout() + 100);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system closes the finished activity: pause, stop, destroy. */
	protected static void close(Activity act) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == act) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** The activity is recreated from its saved state, as on a rotation; returns the new instance. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A recreate(A act) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == act) {
				// The controller now holds the new instance, so later close() or resume() reach
				// it.
				return (A) controller.recreate().get();
			}
		}
		throw new AssertionError("not started by the test: " + act);
	}

	/** The network fails: AQuery's shared HTTP client goes through a proxy that refuses every connection. */
	protected static void networkDown() throws Exception {
		// AQuery's private static client field, reached by reflection.
		Field client = AbstractAjaxCallback.class.getDeclaredField("client");
		client.setAccessible(true);
		((DefaultHttpClient) client.get(null)).getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 1));
	}

	/** The network works again: AQuery makes a fresh HTTP client. */
	protected static void networkUp() {
		AjaxCallback.setReuseHttpClient(true);
	}

	/**
	 * AQuery keeps its cache folder and HTTP client in statics: fresh ones per test, so no cached answer
	 * (or a network taken down) outlives its test.
	 */
	@Before
	public void freshHttpCache() {
		// JUnit sets no order between this and startServer.
		AQUtility.setCacheDir(null);
		networkUp();
	}
}
