package com.syvotix.cfph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.library.act.ImageViewsAct;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import backend.BackendServer;

/** The care timeline (tab 3), its replies, images and voice. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class CareTimeTest extends AppTest {

	@Test
	public void timelineOfTheLoverInCareThenOfAnotherLover() {
		MainAct main = home();
		main.findViewById(R.id.tabBtn3).performClick(); // first logged out: no timeline
		waitFor("the empty state", () -> main.findViewById(R.id.id_data_empty).isShown());
		main.findViewById(R.id.tabBtn1).performClick();
		waitFor("the home title", () -> main.getTitleBar().getLeftBtn().isShown());
		main.getTitleBar().getLeftBtn().performClick(); // then logged in from the home avatar
		login(main, "13800000001");
		main.findViewById(R.id.tabBtn3).performClick();
		waitFor("the posts", () -> post(main, "晚饭后测了血压") != null);
		// The header above the posts shows the carer in care.
		List<String> head = texts(itemOf(main.findViewById(R.id.c_careage)));
		assertEquals("王秀英", head.get(0));
		assertTrue(head.contains("护龄 12年"));
		// grouped by day: t02 and t03 share a day, and the last post shows its day again
		String day1 = label(post(main, "今天早上精神不错")), day2 = label(post(main, "下午扶着在走廊散步"));
		assertTrue(day1 != null && day2 != null && !day1.equals(day2));
		// The 09:10 post shares its day with the post before it, so it shows no label.
		assertNull(label(post(main, "09:10")));
		// Both sides are trimmed, so only the words are compared.
		assertEquals(day2.trim(), label(post(main, "晚饭后测了血压")).trim());

		// the title avatar picks another lover: 妈妈 has no carer now
		((View) main.getTitleBar().getRightBtn().getParent()).performClick();
		// The click is taken by the parent of the title's right button, not the button itself.
		waitFor("the lovers to pick", () -> main.findViewById(R.id.l_lovers_lay) != null
				&& texts(main.findViewById(R.id.l_lovers_lay)).contains("妈妈"));
		child(main.findViewById(R.id.l_lovers_lay), "妈妈").performClick();
		// A lover with no carer shows the empty state, and the old posts are gone.
		waitFor("the empty state", () -> main.findViewById(R.id.id_data_empty).isShown());
		assertNull(post(main, "今天早上精神不错"));
	}

	@Test
	public void repliesAreSentAndDeletedAndTextsCopied() {
		MainAct main = timeline();
		post(main, "今天早上精神不错").findViewById(R.id.ct_reply_btn).performClick();
		EditText input = (EditText) main.findViewById(R.id.id_edt_content);
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, sending is refused before any request is made.
		shadowOf(net).setActiveNetworkInfo(null);
		input.setText("谢谢王阿姨");
		main.findViewById(R.id.commit_btn_send).performClick();
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		// The typed text stays in the box, so the second send needs no retyping.
		main.findViewById(R.id.commit_btn_send).performClick();
		waitFor("the reply", () -> post(main, "今天早上精神不错") != null
				&& texts(post(main, "今天早上精神不错")).contains("我:谢谢王阿姨"));
		// The input bar closes once the reply is sent.
		assertFalse(main.findViewById(R.id.CommitToolbar).isShown());

		// one's own reply: a long-press deletes it
		child(post(main, "晚饭后测了血压").findViewById(R.id.ct_reply_panle), "我:辛苦了，谢谢王阿姨！").performLongClick();
		// Deleting asks for a confirmation first.
		confirm();
		waitFor("the reply deleted", () -> post(main, "晚饭后测了血压") != null
				&& !texts(post(main, "晚饭后测了血压")).contains("我:辛苦了，谢谢王阿姨！"));
		// Only the user's own reply goes. The carer's answer stays.
		assertTrue(texts(post(main, "晚饭后测了血压")).contains("王秀英:不客气，应该的。"));

		// a long-press on a text copies it
		post(main, "下午扶着在走廊散步").findViewById(R.id.ct_content).performLongClick();
		AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu is the copy action.
		shadowOf(copy).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("下午扶着在走廊散步了二十分钟。", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("文字复制成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagesOpenAtTheTappedPhotoAndPageRound() throws Exception {
		MainAct main = timeline();
		post(main, "今天早上精神不错").findViewById(R.id.ct_oneImg).performClick();
		ImageViewsAct one = next(main, ImageViewsAct.class);
		// A single photo opens a browser of one.
		assertEquals("查看图片(1/1)", one.getTitleBar().getTitle().toString());

		GridView grid = (GridView) post(main, "下午扶着在走廊散步").findViewById(R.id.ct_imgList);
		assertEquals(3, grid.getAdapter().getCount());
		// The second photo opens the browser at 2 of 3.
		grid.getChildAt(1).performClick();
		ImageViewsAct viewer = next(main, ImageViewsAct.class);
		assertEquals("查看图片(2/3)", viewer.getTitleBar().getTitle().toString());
		// The colours are read from the server's own files, so no pixel value is written here.
		int[] colours = { colour("ct_t02_a"), colour("ct_t02_b"), colour("ct_t02_c") };
		assertEquals(1, shownPhoto(viewer, colours));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.id_img_viewpagers);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("查看图片(3/3)", viewer.getTitleBar().getTitle().toString());
		assertEquals(2, shownPhoto(viewer, colours));
		pager.setCurrentItem(pager.getCurrentItem() + 1); // the wrap page leads to the first photo
		// This gives the pager time to jump from the wrap page to the real first page.
		idleFor(100);
		assertEquals("查看图片(1/3)", viewer.getTitleBar().getTitle().toString());
		assertEquals(0, shownPhoto(viewer, colours));
	}

	@Test
	public void voiceIsDownloadedAndPlaysAndASecondTapStopsIt() {
		// test setup: the player knows every source as a 3 s clip (a device plays a URL as well)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MainAct main = timeline();
		View panel = post(main, "09:10").findViewById(R.id.ct_voice_panle);
		ImageView icon = (ImageView) panel.findViewById(R.id.ct_voiceImage);
		panel.performClick();
		// The icon only becomes a running animation while the clip plays.
		waitFor("the clip playing", () -> icon.getDrawable() instanceof AnimationDrawable);
		assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
		panel.performClick();
		// A second tap stops playback and puts the still icon back.
		idleFor(100);
		assertFalse(icon.getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void aPullUpLoadsTheNextPageAndItsDayGoesOn() {
		// 李华's lover has 17 posts: page 1 ends with the first post of the day that page 2 goes on with
		MainAct main = timeline("13800000002", "康复记录19");
		assertNull(post(main, "康复记录20"));
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.id_pull_listview);
		long t = SystemClock.uptimeMillis();
		// The drag goes upwards from the middle: 20 moves of 10 px, ending 210 px higher at 210
		// ms.
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 10 - i * 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y - 210, 0));
		// This gives the list time to fire the load of page 2.
		idleFor(1000);
		waitFor("page 2", () -> post(main, "康复记录21") != null);
		assertTrue(label(post(main, "康复记录19")) != null);
		assertNull(label(post(main, "康复记录18")));
		assertNull(label(post(main, "康复记录20")));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode()); // all 17 loaded

		// a reply to a post of page 1 reloads from page 1
		post(main, "康复记录6").findViewById(R.id.ct_reply_btn).performClick();
		((EditText) main.findViewById(R.id.id_edt_content)).setText("收到");
		main.findViewById(R.id.commit_btn_send).performClick();
		waitFor("the reply", () -> post(main, "康复记录6") != null && texts(post(main, "康复记录6")).contains("我:收到"));
		// The reload drops page 2, so 康复记录21 is gone.
		assertNull(post(main, "康复记录21"));
	}

	/** Logs the demo user in and opens tab 3 on the lover in care. */
	private static MainAct timeline() {
		return timeline("13800000001", "晚饭后测了血压");
	}

	private static MainAct timeline(String phone, String last) {
		MainAct main = start();
		// This menu entry asks for the login that follows.
		main.findViewById(R.id.user_guanzhu).performClick();
		login(main, phone);
		main.findViewById(R.id.tabBtn3).performClick();
		waitFor("the posts", () -> post(main, last) != null);
		return main;
	}

	/** The row of the timeline that shows the text (or starts with it), or null. */
	private static View post(MainAct main, String text) {
		// Any row's send time leads to the list. If there is none, no posts are shown.
		View any = main.findViewById(R.id.ct_sendtime);
		if (any == null) {
			return null;
		}
		// Only rows laid out as children are searched, and the first row that starts with the text
		// wins.
		ListView list = (ListView) itemOf(any).getParent();
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String t : texts(list.getChildAt(i))) {
				if (t.startsWith(text)) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** The day label of a row, or null when it shows none. */
	private static String label(View row) {
		View day = row.findViewById(R.id.ct_time_txt);
		// A label that is not shown counts as none.
		return day.isShown() ? ((TextView) day).getText().toString() : null;
	}

	/** The colour of the server's picture, as the test reads it itself. */
	private static int colour(String name) throws Exception {
		try (InputStream in = new URL(BackendServer.BASE + "/files/" + name + ".png").openStream()) {
			// One pixel stands for the whole picture, so each file is taken as a flat colour.
			return BitmapFactory.decodeStream(in).getPixel(5, 5);
		}
	}

	/** Which of the pictures (by their colours) the browser's current page shows, once loaded. */
	private static int shownPhoto(ImageViewsAct viewer, int[] colours) {
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.id_img_viewpagers);
		// Each page's ImageView carries the tag myview plus its position.
		ImageView page = (ImageView) pager.findViewWithTag("myview" + pager.getCurrentItem());
		// A one-slot array is used, since the lambda cannot assign a local.
		int[] found = { -1 };
		// Retries until the loaded image matches one of the colours.
		waitFor("the photo", () -> (found[0] = nearest(page.getDrawable(), colours)) >= 0);
		return found[0];
	}

	/** The index of the colour the drawable shows (within a small distance), or -1. */
	private static int nearest(Drawable d, int[] colours) {
		if (d == null) {
			return -1;
		}
		// Drawing needs real pixels, which is why the class runs with native graphics.
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The drawable is drawn at 20 × 20 and read at its centre.
		d.setBounds(0, 0, 20, 20);
		d.draw(new Canvas(b));
		int shown = b.getPixel(10, 10);
		for (int i = 0; i < colours.length; i++) {
			int dist = 0;
			// Sums the blue, green and red differences. Alpha is not compared.
			for (int s = 0; s < 24; s += 8) {
				dist += Math.abs(((shown >> s) & 0xff) - ((colours[i] >> s) & 0xff));
			}
			// The sum must be under 12. 0xFF102030 against 0xFF132233 gives 3 + 2 + 3 = 8, a
			// match. The first colour that matches wins.
			if (dist < 12) {
				return i;
			}
		}
		return -1;
	}
}
