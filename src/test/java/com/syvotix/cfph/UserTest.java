/*
 * Tests login by SMS code, the side menu's screens, the avatar, the profile, settings, the
 * referrer and feedback, mostly as PHONE. open() clicks a menu item on MainAct and returns the
 * LeftMenuAct started next, with its screen shown. Refused input is checked through the latest
 * toast, and the login state through the menu's name field and AVUser.getCurrentUser(). Several
 * tests log out and back in, or reopen a screen, to see what was stored.
 */
package com.syvotix.cfph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.frags.CouponListFrag;
import com.syvotix.cfph.frags.FeedbackFrag;
import com.syvotix.cfph.frags.LoverMyListFrag;
import com.syvotix.cfph.frags.QrcodeFrag;
import com.syvotix.cfph.frags.RecommendFrag;
import com.syvotix.cfph.frags.SysSettingFrag;
import com.syvotix.cfph.frags.TabFragment;
import com.syvotix.cfph.frags.UserEditFrag;
import com.syvotix.cfph.frags.loginFrag;
import com.syvotix.cfph.library.act.PhotoSelectAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;

/** Login, the side menu, the avatar, the profile, settings, the referrer and feedback. */
public class UserTest extends AppTest {
	/**
	 * Used for most logins. The referrer test also checks that this user cannot name this number
	 * as the referrer.
	 */
	private static final String PHONE = "13800000001";

	/** Taps the side menu's item and shows the screen it opens. */
	private static LeftMenuAct open(MainAct main, int item) {
		main.findViewById(item).performClick();
		LeftMenuAct act = next(main, LeftMenuAct.class);
		shown(act);
		return act;
	}

	@Test
	public void smsLogin() {
		MainAct main = loggedIn(PHONE);
		// Until a name is saved, the menu's name field shows the phone.
		assertEquals(PHONE, ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
	}

	@Test
	public void leavingTheLoginBeforeItsAnswerStillLogsIn() {
		MainAct main = start();
		main.getTitleBar().getLeftBtn().performClick();
		LeftMenuAct act = typeLogin(main, PHONE);
		// Back and close follow the login click before the server answers, yet the login must
		// still reach MainAct's menu.
		act.findViewById(R.id.btn_login).performClick();
		act.onBackPressed();
		close(act);
		waitFor("the menu's phone", () -> PHONE.equals(((TextView) main.findViewById(R.id.txt_user_name)).getText().toString()));
	}

	@Test
	public void loginRules() {
		MainAct main = start();
		main.getTitleBar().getLeftBtn().performClick();
		LeftMenuAct act = next(main, LeftMenuAct.class);
		EditText phone = (EditText) act.findViewById(R.id.id_user_account);
		EditText code = (EditText) act.findViewById(R.id.txtVcode);
		TextView get = (TextView) act.findViewById(R.id.btnRegetVcode);
		View ok = act.findViewById(R.id.btn_login);
		phone.setText(PHONE);
		get.performClick();
		shown(act);
		// Getting a code starts a 60-second countdown on a disabled button. After 61 s of idle the
		// button is back to its label and enabled.
		assertEquals("重新获取(60)", get.getText().toString());
		assertFalse(get.isEnabled());
		idleFor(61000);
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());
		phone.setText("1380000000");
		// The get button follows the phone field: ten digits disable it, and a full number enables
		// it again.
		assertFalse(get.isEnabled());
		phone.setText(PHONE);
		assertTrue(get.isEnabled());
		code.setText("12345");
		// Five characters keep login disabled while six enable it. Six letters then pass the
		// length check and are refused by the server as a wrong code.
		assertFalse(ok.isEnabled());
		code.setText("abcdef");
		assertTrue(ok.isEnabled());
		ok.performClick();
		shown(act);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A refused code leaves no current AVUser.
		assertNull(AVUser.getCurrentUser());

		// Each row is phone, code and expected toast. Spaces count as empty, and a number of the
		// right length but the wrong format is refused too.
		String[][] checks = { { "           ", "abcdef", "请输入手机号码" }, { "12345678901", "abcdef", "手机号码格式不正确" },
				{ PHONE, "      ", "请输入验证码" } };
		for (String[] check : checks) {
			phone.setText(check[0]);
			code.setText(check[1]);
			ok.performClick();
			assertEquals(check[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void menuOpensItsScreens() {
		MainAct main = start();
		assertTrue(shown(open(main, R.id.user_order)) instanceof loginFrag); // behind the login
		assertTrue(shown(open(main, R.id.user_Feedback)) instanceof FeedbackFrag);
		assertTrue(shown(open(main, R.id.user_setting)) instanceof SysSettingFrag);
		// Logging in from the title bar's left button moves the order item from the login to the
		// order tabs.
		main.getTitleBar().getLeftBtn().performClick();
		login(main, PHONE);
		int[] items = { R.id.txt_user_name, R.id.user_guanzhu, R.id.user_order, R.id.user_coupon };
		Class<?>[] screens = { UserEditFrag.class, LoverMyListFrag.class, TabFragment.class, CouponListFrag.class };
		for (int i = 0; i < items.length; i++) {
			assertEquals(screens[i], shown(open(main, items[i])).getClass());
		}
	}

	@Test
	public void avatarIsUploadedAndShown() throws Exception {
		final MainAct main = loggedIn(PHONE);
		final ImageView head = (ImageView) main.findViewById(R.id.user_headimg);
		// Both drawables are kept so the wait can tell when each ImageView gets a new one; the
		// check compares identity, not content.
		final Drawable before = head.getDrawable(), titleBefore = main.getTitleBar().getLeftBtn().getDrawable();
		head.performClick();
		PhotoSelectAct select = takePhoto(main);
		waitFor("the avatar shown", () -> head.getDrawable() != before
				&& main.getTitleBar().getLeftBtn().getDrawable() != titleBefore);
		assertTrue(select.isFinishing());
	}

	@Test
	public void avatarShotSurvivesARecreationAndACancelledCropClosesThePicker() throws Exception {
		MainAct main = loggedIn(PHONE);
		main.findViewById(R.id.user_headimg).performClick();
		PhotoSelectAct picker = camera(main);
		// The camera intent the picker started is answered with a shot file, which is kept to
		// check it outlives the recreation.
		File shot = shoot(shadowOf(picker).getNextStartedActivity());

		// rotated while the camera is open: the shot's file stays, and no second camera starts
		picker = recreate(picker);
		assertTrue(shot.exists());
		assertNull(shadowOf(picker).getNextStartedActivity());
		// Delivers RESULT_OK with no data under request code 101. The picker then starts a crop
		// whose data is the kept shot's file URI.
		picker.onActivityResult(101, Activity.RESULT_OK, null);
		Intent crop = shadowOf(picker).getNextStartedActivity();
		assertEquals(Uri.fromFile(shot), crop.getData());

		// the crop cancelled: the picker, which has no screen of its own, closes
		shadowOf(picker).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void profileIsSavedAndShownAgain() {
		MainAct main = loggedIn(PHONE);
		LeftMenuAct edit = open(main, R.id.txt_user_name);
		((EditText) edit.findViewById(R.id.txt_chineseName)).setText("王小明");
		((EditText) edit.findViewById(R.id.txt_userAddr)).setText("上海市徐汇区");
		edit.findViewById(R.id.radio2).performClick();
		edit.findViewById(R.id.txt_age).performClick();
		shown(edit);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May, since DatePicker months start at 0. The shown age is read back instead
		// of computed, so the test holds on any day.
		picker.updateDate(1980, 4, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shown(edit);
		String age = ((TextView) edit.findViewById(R.id.txt_age)).getText().toString();
		edit.getTitleBar().getBtn_Ok().performClick();
		final LeftMenuAct saving = edit;
		// The edit screen finishes once the save is answered. MainAct is then resumed so the menu
		// shows the saved name.
		waitFor("the saved profile", () -> saving.isFinishing());
		resume(main);
		assertEquals("王小明", ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
		edit = open(main, R.id.txt_user_name);
		// Reopening the editor shows the saved name, age and address, with radio2 still checked.
		assertTrue(texts(edit.findViewById(R.id.main_content)).containsAll(Arrays.asList("王小明", age, "上海市徐汇区")));
		assertTrue(((Checkable) edit.findViewById(R.id.radio2)).isChecked());
	}

	/**
	 * Clicks a settings row that opens a web page and checks the title and the URL built from BASE
	 * and the page id. It then goes back and waits for the slide-out.
	 */
	private static void assertPage(LeftMenuAct act, int row, String title, String id) {
		act.findViewById(row).performClick();
		shown(act);
		assertEquals(title, texts(act.getTitleBar()).get(0));
		assertEquals(BackendServer.BASE + "/buspromotion/detailInfo/" + id,
				shadowOf((WebView) act.findViewById(R.id.id_webview)).getLastLoadedUrl());
		act.onBackPressed();
		idleFor(1000); // the page slides out
	}

	@Test
	public void settings() {
		MainAct main = start();
		LeftMenuAct set = open(main, R.id.user_setting);
		set.findViewById(R.id.set_version).performClick();
		shown(set);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Both notice toggles are flipped here, and the settings screen reopened below reads them
		// back unchecked.
		set.findViewById(R.id.set_notice_voice_btn).performClick();
		set.findViewById(R.id.set_notice_vibrator_btn).performClick();
		assertPage(set, R.id.set_about, "关于我们", "p_about");
		assertPage(set, R.id.set_phxy, "用户服务协议", "5544af16e4b03fd8342eb2d3");
		set.findViewById(R.id.set_qrcode).performClick();
		assertTrue(shown(set) instanceof QrcodeFrag);
		set.onBackPressed();
		shown(set);
		// Without a login, the referrer row leads to the login screen.
		set.findViewById(R.id.set_recommend_btn).performClick();
		assertTrue(shown(set) instanceof loginFrag);

		set = open(main, R.id.user_setting); // the toggles as stored
		assertFalse(((Checkable) set.findViewById(R.id.set_notice_voice_btn)).isChecked());
		assertFalse(((Checkable) set.findViewById(R.id.set_notice_vibrator_btn)).isChecked());
		// Logged out, the settings screen hides its logout row.
		assertEquals(View.GONE, set.findViewById(R.id.set_login_out).getVisibility());
	}

	@Test
	public void logoutShowsTheLogin() {
		MainAct main = loggedIn(PHONE);
		LeftMenuAct set = open(main, R.id.user_setting);
		set.findViewById(R.id.set_login_out).performClick();
		confirm("确定要退出当前账号吗？");
		shown(set);
		// Confirming logout finishes settings, clears the current AVUser and resets the menu's
		// name. It then opens the login with the last phone already filled in.
		assertTrue(set.isFinishing());
		assertNull(AVUser.getCurrentUser());
		assertEquals("您还未登录", ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
		LeftMenuAct login = next(main, LeftMenuAct.class);
		assertTrue(shown(login) instanceof loginFrag);
		assertEquals(PHONE, ((TextView) login.findViewById(R.id.id_user_account)).getText().toString());
	}

	@Test
	public void referrerIsCheckedAndSetOnce() {
		MainAct main = loggedIn(PHONE);
		LeftMenuAct set = open(main, R.id.user_setting);
		set.findViewById(R.id.set_recommend_btn).performClick();
		assertTrue(shown(set) instanceof RecommendFrag);
		EditText phone = (EditText) set.findViewById(R.id.rec_phone);
		// Each pair is input and expected toast. An empty number, a short one and the user's own
		// phone are all refused.
		String[][] checks = { { "", "请输入邀请人的手机号码" }, { "1234", "手机号码格式不正确" }, { PHONE, "邀请人不能是您自己" } };
		for (String[] check : checks) {
			phone.setText(check[0]);
			set.findViewById(R.id.rec_submit).performClick();
			assertEquals(check[1], ShadowToast.getTextOfLatestToast());
		}
		phone.setText("13800000002");
		set.findViewById(R.id.rec_submit).performClick();
		// A saved referrer returns to settings, shows the number on its row and hides the arrow.
		// Clicking the row afterwards stays on settings.
		waitFor("the saved referrer", () -> shown(set) instanceof SysSettingFrag);
		assertTrue(texts(set.findViewById(R.id.set_recommend_btn)).contains("13800000002"));
		assertEquals(View.GONE, set.findViewById(R.id.set_recommend_arrow).getVisibility());
		set.findViewById(R.id.set_recommend_btn).performClick(); // not asked again
		assertTrue(shown(set) instanceof SysSettingFrag);
		LeftMenuAct edit = open(main, R.id.txt_user_name); // a profile save keeps it
		((EditText) edit.findViewById(R.id.txt_chineseName)).setText("钱多多");
		edit.getTitleBar().getBtn_Ok().performClick();
		waitFor("the saved profile", () -> edit.isFinishing());

		// after logging in again the referrer is still there
		set.findViewById(R.id.set_login_out).performClick();
		confirm();
		idleFor(100);
		login(main, PHONE);
		LeftMenuAct again = open(main, R.id.user_setting);
		assertTrue(texts(again.findViewById(R.id.set_recommend_btn)).contains("13800000002"));
		again.findViewById(R.id.set_recommend_btn).performClick();
		assertTrue(shown(again) instanceof SysSettingFrag);
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		MainAct main = loggedIn(PHONE);
		LeftMenuAct feedback = open(main, R.id.user_Feedback);
		// An empty feedback is refused before anything is sent.
		feedback.findViewById(R.id.fb_submit).performClick();
		assertEquals("意见内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.fb_txt)).setText("护理师很专业");
		feedback.findViewById(R.id.fb_submit).performClick();
		shown(feedback);
		assertEquals("提交成功,非常感谢您宝贵意见！", ShadowToast.getTextOfLatestToast());
	}
}
