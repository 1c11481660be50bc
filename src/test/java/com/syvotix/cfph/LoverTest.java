/*
 * Tests the lover list in LeftMenuAct. It covers following by phone, answering and deleting
 * requests, dialling, editing, a new avatar, adding a lover from a booking, and health readings.
 * Tests log in as phone numbers and switch accounts on the same MainAct with logOutAndIn, so a
 * request one user sends is seen by the other. Rows are found by their text through row(), which
 * gives null once a row is gone, and waits poll until the server's answer shows. Actions that ask
 * first are answered with confirm() right after the click.
 */
package com.syvotix.cfph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.library.act.PhotoSelectAct;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My lovers and follow requests, adding and editing a lover, health readings. */
public class LoverTest extends AppTest {

	@Test
	public void followByPhoneThenTheOtherUserAnswersTheRequest() {
		MainAct main = start();
		main.findViewById(R.id.user_guanzhu).performClick();
		login(main, "13800000001");
		// Waits until 爸爸 is listed, so the rows searched below exist.
		LeftMenuAct act = myLovers(main, "爸爸");
		assertTrue(texts(act.findViewById(R.id.l_lovers_lay)).containsAll(Arrays.asList("张建华", "爸爸", "妈妈")));
		// Accepting 李华's request asks first; once the server answers, the same row reads 已接受.
		row(act, R.id.l_requests_lay, "李华").findViewById(R.id.l_acceptbtn).performClick();
		confirm();
		waitFor("the request accepted", () -> texts(row(act, R.id.l_requests_lay, "李华")).contains("已接受"));

		EditText phone = (EditText) act.findViewById(R.id.l_phone);
		// Ten digits, one short of a phone number, are refused with the prompt toast.
		phone.setText("1380000000");
		act.findViewById(R.id.l_reqbtn).performClick();
		assertEquals("请输入关注人的手机号！", ShadowToast.getTextOfLatestToast());

		// a user who isn't in the seed asks to follow 李华
		logOutAndIn(main, "13800000009");
		main.findViewById(R.id.user_guanzhu).performClick();
		LeftMenuAct asker = next(main, LeftMenuAct.class);
		EditText askPhone = (EditText) asker.findViewById(R.id.l_phone);
		askPhone.setText("13800000002");
		asker.findViewById(R.id.l_reqbtn).performClick();
		waitFor("the request sent", () -> "关注请求提交成功，等待对方同意！".equals(ShadowToast.getTextOfLatestToast()));
		// A sent request also clears the phone field.
		assertEquals("", askPhone.getText().toString());

		// 李华 logs in: 张明 accepted, so his lovers are followed; the new user's request waits, by phone
		logOutAndIn(main, "13800000002");
		LeftMenuAct other = myLovers(main, "外公");
		// For 李华, 爸爸 comes through the follow that 张明 accepted, and that row shows l_head_link.
		assertEquals(View.VISIBLE, row(other, R.id.l_lovers_lay, "爸爸").findViewById(R.id.l_head_link).getVisibility());
		// A request from a user with no name is listed under the asker's phone number. A long
		// press with confirmation deletes it.
		row(other, R.id.l_requests_lay, "13800000009").performLongClick();
		confirm();
		waitFor("the request deleted", () -> row(other, R.id.l_requests_lay, "13800000009") == null);
		// Long-pressing a followed lover unfollows it, while 李华's own 外公 stays in the list.
		row(other, R.id.l_lovers_lay, "爸爸").performLongClick();
		confirm();
		waitFor("the lover unfollowed", () -> row(other, R.id.l_lovers_lay, "爸爸") == null);
		assertTrue(texts(other.findViewById(R.id.l_lovers_lay)).contains("外公"));
	}

	@Test
	public void loverRowsDialEditAndTakeANewAvatar() throws Exception {
		MainAct main = start();
		main.findViewById(R.id.user_guanzhu).performClick();
		login(main, "13800000001");
		LeftMenuAct act = myLovers(main, "爸爸");
		row(act, R.id.l_lovers_lay, "爸爸").findViewById(R.id.l_telbtn).performClick();
		// The call button starts an intent whose data is the lover's tel: URI. A lover with no
		// number gets a toast and no call.
		assertEquals(Uri.parse("tel:13900000011"), shadowOf(act).getNextStartedActivity().getData());
		row(act, R.id.l_lovers_lay, "妈妈").findViewById(R.id.l_telbtn).performClick();
		assertEquals("未填写电话号码！", ShadowToast.getTextOfLatestToast());

		// the avatar: photo dialog, camera, crop, upload, then loverSave with the file's id
		ImageView head = (ImageView) row(act, R.id.l_lovers_lay, "爸爸").findViewById(R.id.l_head_img);
		assertEquals(64, head.getDrawable().getIntrinsicWidth()); // the server's picture
		head.performClick();
		PhotoSelectAct picker = takePhoto(act);
		// the 200x200 photo, sampled to the view (not the 64 of the server's picture, nor a placeholder)
		waitFor("the new avatar", () -> avatarWidth(act, "爸爸") == 100);
		// The picker is finishing once the new avatar is on the row.
		assertTrue(picker.isFinishing());

		// a tap edits: the form holds the lover, and the list reloads what was saved
		row(act, R.id.l_lovers_lay, "妈妈").performClick();
		// Gives the edit form time to fill with the tapped lover before its fields are read.
		idleFor(500);
		EditText nick = (EditText) act.findViewById(R.id.txt_nickName);
		assertEquals("妈妈", nick.getText().toString());
		assertEquals("王淑芬", ((TextView) act.findViewById(R.id.txt_chinseName)).getText().toString());
		assertTrue(((CompoundButton) act.findViewById(R.id.radio2)).isChecked());
		nick.setText("母亲");
		// Saving from the title bar's OK button goes back to the list, which reloads from the
		// server. 爸爸's avatar must still be the uploaded 100-wide picture after that reload.
		act.getTitleBar().getBtn_Ok().performClick();
		waitFor("the edited lover", () -> row(act, R.id.l_lovers_lay, "母亲") != null);
		waitFor("the new avatar from the server", () -> avatarWidth(act, "爸爸") == 100);
	}

	@Test
	public void addALoverFromTheBookingHandsItsIdBack() {
		MainAct main = start();
		main.findViewById(R.id.tabBtn2).performClick();
		// Waits for a carer row to exist, then clicks the list item that holds its name.
		waitFor("the carers", () -> main.findViewById(R.id.c_name) != null);
		itemOf(main.findViewById(R.id.c_name)).performClick();
		waitFor("the care detail", () -> main.findViewById(R.id.c_couponTxt) != null // bound with its data
				&& ((TextView) main.findViewById(R.id.c_couponTxt)).getText().toString().endsWith("张可用"));
		// The first click on the address button asks for a login. The second, as a user with no
		// lover, opens the add-lover form prefilled with the location.
		main.findViewById(R.id.c_userlocationBtn).performClick();
		login(main, "13800000003"); // a new user: no lover yet
		main.findViewById(R.id.c_userlocationBtn).performClick();
		idleFor(500);

		TextView addr = (TextView) main.findViewById(R.id.txt_userAddr);
		assertEquals("上海市黄浦区人民大道200号", addr.getText().toString()); // the location's
		// An empty address is refused before the nickname is checked, so the two toasts come in
		// this order.
		addr.setText("");
		main.getTitleBar().getBtn_Ok().performClick();
		assertEquals("请输入地址！", ShadowToast.getTextOfLatestToast());
		addr.setText("上海市黄浦区人民大道1号");
		main.getTitleBar().getBtn_Ok().performClick();
		assertEquals("请输入关系昵称！", ShadowToast.getTextOfLatestToast());
		((TextView) main.findViewById(R.id.txt_nickName)).setText("奶奶");
		((TextView) main.findViewById(R.id.txt_chinseName)).setText("赵玉兰");
		main.findViewById(R.id.txt_age).performClick();
		idleFor(100);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate soon = LocalDate.now().minusYears(70).plusDays(7); // 70 in a week: 69 still, leap days or not
		// DatePicker months start at 0, hence the minus one.
		date.updateDate(soon.getYear(), soon.getMonthValue() - 1, soon.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		// The age counts full years. A 70th birthday a week away leaves 69, while a birth six
		// months past 70 years gives 70.
		assertEquals("69", ((TextView) main.findViewById(R.id.txt_age)).getText().toString());
		main.findViewById(R.id.txt_age).performClick();
		idleFor(100);
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate birth = LocalDate.now().minusYears(70).minusMonths(6);
		date.updateDate(birth.getYear(), birth.getMonthValue() - 1, birth.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals("70", ((TextView) main.findViewById(R.id.txt_age)).getText().toString());
		((TextView) main.findViewById(R.id.txt_height)).setText("160");
		main.findViewById(R.id.radio2).performClick();
		main.getTitleBar().getBtn_Ok().performClick();
		// Saving hands the new lover back to the booking, whose c_userlocationTxt then shows the
		// entered address.
		waitFor("the address on the booking", () -> main.findViewById(R.id.c_userlocationTxt) != null
				&& "上海市黄浦区人民大道1号".equals(((TextView) main.findViewById(R.id.c_userlocationTxt)).getText().toString()));

		// the id came back: the lover list opens on the new lover, stored as entered
		main.findViewById(R.id.c_userlocationBtn).performClick();
		waitFor("the lover list", () -> main.findViewById(R.id.l_lovers_lay) != null
				&& ((ViewGroup) main.findViewById(R.id.l_lovers_lay)).getChildCount() == 1);
		View row = ((ViewGroup) main.findViewById(R.id.l_lovers_lay)).getChildAt(0);
		// The row's texts in order: name, nickname, age with 岁, address, then 健康.
		assertEquals(Arrays.asList("赵玉兰", "奶奶", "70岁", "上海市黄浦区人民大道1号", "健康"), texts(row));
		// The new lover comes preselected in the row's choice radio.
		assertTrue(((CompoundButton) row.findViewById(R.id.l_chooseRadio)).isChecked());
		// an own lover is deleted by a long-press, which picks nothing
		longPress(row);
		// The long press leaves the row on screen instead of picking it and going back.
		assertTrue(row.isShown());
		confirm();
		waitFor("the lover deleted", () -> ((ViewGroup) main.findViewById(R.id.l_lovers_lay)).getChildCount() == 0);
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void healthReadingsAreGroupedByDay() {
		MainAct main = start();
		main.findViewById(R.id.user_guanzhu).performClick();
		login(main, "13800000001");
		LeftMenuAct act = myLovers(main, "爸爸");
		row(act, R.id.l_lovers_lay, "爸爸").findViewById(R.id.l_healthbtn).performClick();
		waitFor("the readings", () -> act.findViewById(R.id.h_txt_pulse) != null);
		idleFor(500);
		List<String> days = new ArrayList<String>();
		List<String> pulses = new ArrayList<String>();
		ListView list = (ListView) itemOf(act.findViewById(R.id.h_txt_pulse)).getParent();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (item.findViewById(R.id.h_date) == null) {
				continue; // the list's header or footer
			}
			// Only the first reading of each day shows its date, so days gets one entry per day
			// and pulses one per reading: five readings over three days, newest first.
			if (item.findViewById(R.id.h_date).isShown()) {
				days.add(((TextView) item.findViewById(R.id.h_date)).getText().toString());
			}
			pulses.add(((TextView) item.findViewById(R.id.h_txt_pulse)).getText().toString());
		}
		// Built from today in the app's pattern, with no leading zeros on month or day.
		DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy年M月d日");
		LocalDate today = LocalDate.now();
		assertEquals(Arrays.asList(day.format(today), day.format(today.minusDays(1)), day.format(today.minusDays(2))), days);
		assertEquals(Arrays.asList("76", "80", "74", "78", "72"), pulses);
	}

	/**
	 * Logs out through the settings screen and its confirmation, then logs in as another phone on
	 * the same MainAct.
	 */
	private static void logOutAndIn(MainAct main, String phone) {
		main.findViewById(R.id.user_setting).performClick();
		next(main, LeftMenuAct.class).findViewById(R.id.set_login_out).performClick();
		confirm();
		idleFor(100);
		login(main, phone);
	}

	/**
	 * Opens the lover list from the menu and waits for a name known to be there, so the caller's
	 * row lookups don't run before the list loads.
	 */
	private static LeftMenuAct myLovers(MainAct main, String shown) {
		main.findViewById(R.id.user_guanzhu).performClick();
		LeftMenuAct act = next(main, LeftMenuAct.class);
		waitFor("the lovers", () -> texts(act.findViewById(R.id.l_lovers_lay)).contains(shown));
		return act;
	}

	/** The row of the list that shows the text, or null. */
	private static View row(Activity act, int listId, String text) {
		return child(act.findViewById(listId), text);
	}

	/**
	 * Throws a NullPointerException if the lover's row is absent, because row() then returns null.
	 */
	private static int avatarWidth(Activity act, String lover) {
		return ((ImageView) row(act, R.id.l_lovers_lay, lover).findViewById(R.id.l_head_img)).getDrawable().getIntrinsicWidth();
	}
}
