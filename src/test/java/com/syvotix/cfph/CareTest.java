/*
 * Robolectric tests that drive MainAct through the carers' tab: the list with its search and
 * filters, a carer's page and booking form, a product booking that goes on to payment, and a
 * carer's paged comments. Each test opens the tab through carerTab. It then acts on the views and
 * waits on them through carers, filter, pull and checkSubmit, along with helpers inherited from
 * AppTest such as waitFor, texts, press and pick. Every expected name, price and count comes from
 * the backend's fixed data, so the tests hold only while that data stays the same.
 */
package com.syvotix.cfph;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.library.act.ImageViewsAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The carer list and its filters, a carer's page and booking, the comments. */
@Config(qualifiers = "h2000dp")
public class CareTest extends AppTest {

	/**
	 * The names the unfiltered list shows, in its order; several tests wait for exactly this list
	 * before going on.
	 */
	private static final String[] SHANGHAI = {"赵丽", "孙强", "王秀英", "刘桂兰", "陈建国"};

	@Test
	public void carerListSearchAndDetail() {
		MainAct main = carerTab(false);
		PullToRefreshListView list = carers(main, SHANGHAI);
		assertTrue(texts(list).toString(), texts(list).containsAll(asList("赵丽", "(1人)", "江苏", "28岁", "护龄 3年", "¥ 120", "(白天陪护)", "约300米")));
		// The row's status icon is checked by the drawable resource it was created from;
		// findViewById on the list reaches the first row's icon.
		assertEquals(R.drawable.status_free, shadowOf(((ImageView) list.findViewById(R.id.c_work_status)).getDrawable()).getCreatedFromResId());

		((EditText) main.findViewById(R.id.etSearch)).setText(" 王 ");
		main.findViewById(R.id.btnSearch).performClick();
		carers(main, "王秀英");
		// After the search only one row is left, so the same lookup now reaches that carer's icon,
		// which must be the busy one.
		assertEquals(R.drawable.status_busy, shadowOf(((ImageView) list.findViewById(R.id.c_work_status)).getDrawable()).getCreatedFromResId());
		// Clearing the search field and then pulling down to reload must bring back all five
		// carers.
		main.findViewById(R.id.ivDeleteText).performClick();
		pull(list, false);
		carers(main, SHANGHAI);

		press(list, "王秀英");
		// The status text is the sign that the carer's page has loaded; the next assertion relies
		// on it.
		waitShown(main, "服务中");
		assertShown(main, "王秀英", "安徽", "45岁", "护龄 12年", "白天陪护", "夜间陪护", "钟点陪护", "160", "/天");
	}

	@Test
	public void eachFilterReloadsWithItsChoice() {
		MainAct main = carerTab(false);
		carers(main, SHANGHAI);
		filter(main, R.id.c_price_btn, "200元以上", "刘桂兰");
		filter(main, R.id.c_price_btn, "100元~199元", "赵丽", "孙强", "王秀英");
		// Choosing the title entry of a filter drops that filter, so all five carers come back.
		filter(main, R.id.c_price_btn, "价格区间", SHANGHAI);
		filter(main, R.id.c_age_btn, "40岁以上", "王秀英", "刘桂兰");
		filter(main, R.id.c_age_btn, "年龄区间", SHANGHAI);
		// Sorting by care age gives every carer in a new order, not a subset.
		filter(main, R.id.c_good_btn, "护龄最长", "刘桂兰", "王秀英", "孙强", "陈建国", "赵丽");
		filter(main, R.id.c_see_btn, "空闲", "刘桂兰", "陈建国", "赵丽");
		// Each filter button shows the entry last chosen in it.
		assertTrue(texts(main.findViewById(R.id.tab_content)).containsAll(asList("价格区间", "年龄区间", "护龄最长", "空闲")));
	}

	@Test
	public void bookingWithPickedLoverAndCoupon() {
		MainAct main = carerTab(true);
		main.findViewById(R.id.user_order).performClick(); // the orders, seen just before booking
		LeftMenuAct before = next(main, LeftMenuAct.class);
		waitShown(before, "医院陪护-王秀英");
		// Finishing the orders page returns to MainAct, so booking goes on there.
		before.finish();
		press(carers(main, SHANGHAI), "赵丽");
		waitShown(main, "2张可用");
		assertShown(main, "赵丽", "120", "/天", "上海市徐汇区漕溪北路100号");
		main.findViewById(R.id.c_timestartBtn).performClick();
		pick(day(1) + " 10:00");
		main.findViewById(R.id.c_timeEndBtn).performClick();
		pick(day(3) + " 10:00");
		// The app counts this span as 2.5 days, and 2.5 × 120 gives 300.
		assertShown(main, "共 2.5 天", "¥ 300");

		main.findViewById(R.id.c_userlocationBtn).performClick();
		waitShown(main, "王淑芬");
		press(content(main), "王淑芬");
		main.findViewById(R.id.c_couponBtn).performClick();
		waitShown(main, "医院陪护专享券");
		press(content(main), "医院陪护专享券");
		waitShown(main, "抵50元");
		// 300 less the 50 the coupon takes off gives 250.
		assertShown(main, "¥ 250");

		main.findViewById(R.id.c_submit).performClick();
		waitFor("the order", () -> "下单成功！".equals(ShadowToast.getTextOfLatestToast()));
		LeftMenuAct orders = next(main, LeftMenuAct.class);
		waitShown(orders, "医院陪护-赵丽");
		// The new order shows its unit price times days, the discounted total and a waiting
		// status.
		assertShown(orders, "¥ 120 x 2.5 (天)", "¥ 250", "确认中");
		press(content(orders), "医院陪护-赵丽");
		waitShown(orders, "取消订单");
		// The order's page keeps both the full price and the paid total.
		assertShown(orders, "王淑芬", "妈妈", "50", "¥ 300", "¥ 250");
	}

	@Test
	public void bookingChecksAndTotals() {
		MainAct main = carerTab(false);
		press(carers(main, SHANGHAI), "陈建国");
		waitShown(main, "陈建国");
		main.findViewById(R.id.c_submit).performClick();
		// Submitting while logged out asks for a login, and the booking page stays open
		// afterwards.
		login(main, "13800000009");
		// The checks come in a fixed order: start time, end time, end after start, then address.
		checkSubmit(main, "请选择服务开始时间！");
		main.findViewById(R.id.c_timestartBtn).performClick();
		pick(day(1) + " 10:00");
		checkSubmit(main, "请选择服务结束时间！");
		main.findViewById(R.id.c_timeEndBtn).performClick();
		pick(day(1) + " 10:00");
		// Equal start and end times count as 0 days.
		assertShown(main, "共 0 天");
		checkSubmit(main, "结束时间必须大于开始时间，请重新选择！");
		main.findViewById(R.id.c_timeEndBtn).performClick();
		pick(day(1) + " 20:00");
		// 10:00 to 20:00 on one day counts as 1 day at 90 per day.
		assertShown(main, "共 1 天", "¥ 90");
		checkSubmit(main, "请选择陪护地址！");

		// Picking the hourly price switches the form from an end time to a quantity.
		press(content(main), "钟点陪护");
		assertShown(main, "25", "/小时", "购买数量");
		checkSubmit(main, "请选择购买数量！");
		main.findViewById(R.id.c_numberBtn).performClick();
		pick("3");
		// 3 hours × 25 gives 75.
		assertShown(main, "共 3 小时", "¥ 75");
		main.findViewById(R.id.c_userlocationBtn).performClick();
		// For this user the address button opens a new lover's form instead of a list.
		waitFor("a new lover's form", () -> texts(main.getTitleBar()).contains("编辑资料"));
	}

	@Test
	public void productBookingPaysOnline() {
		MainAct main = loggedIn("13800000001");
		main.findViewById(R.id.fp_btnR).performClick();
		waitShown(main, "陪同就医");
		press(content(main), "陪同就医");
		waitShown(main, "单次陪诊");
		assertShown(main, "挂号、候诊、取药、检查全程陪同", "200", "/次");
		assertFalse(onScreen(main).contains("用户评价"));
		press(content(main), "钟点陪诊");
		main.findViewById(R.id.c_timestartBtn).performClick();
		pick(day(1) + " 10:00");
		main.findViewById(R.id.c_numberBtn).performClick();
		pick("2");
		// 2 hours × 60 gives 120, which the coupon below brings to 90.
		assertShown(main, "60", "/小时", "共 2 小时", "¥ 120");
		main.findViewById(R.id.c_couponBtn).performClick();
		waitShown(main, "陪诊专享券");
		press(content(main), "陪诊专享券");
		waitShown(main, "¥ 90");

		main.findViewById(R.id.c_alipayBtn).performClick();
		main.findViewById(R.id.c_submit).performClick();
		String charge = pay(main);
		// The charge amount is in fen: ¥ 90 × 100 gives 9000.
		assertTrue(charge, charge.contains("\"amount\":9000") && charge.contains("\"channel\":\"alipay\""));
		// The test device has no payment service, so the app reports the failure as a toast.
		assertEquals("订单支付失败！错误信息：no_payment_service", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsPagedAndCertificates() throws Exception {
		MainAct main = carerTab(true);
		press(carers(main, SHANGHAI), "刘桂兰");
		waitShown(main, "刘桂兰");
		assertShown(main, "220", "/天"); // her prices mark no default: the first is chosen
		main.findViewById(R.id.c_certbtn).performClick();
		Intent certs = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageViewsAct.class.getName(), certs.getComponent().getClassName());
		// The certificate button hands the image viewer this carer's single certificate picture.
		assertEquals(asList("http://127.0.0.1:18080/files/cert_c02.png"), certs.getStringArrayListExtra("image_browse_extras"));

		main.findViewById(R.id.c_commentsbar).performClick();
		// The first page holds 15 comments; the header counts 16 in all.
		waitFor("the comments", () -> texts(content(main), R.id.c_content).size() == 15);
		assertTrue(texts(main.getTitleBar()).contains("护理师评价"));
		assertShown(main, "累计评价16(好评率4％)");
		assertEquals("专业，ICU出来的病人交给她放心。", texts(content(main), R.id.c_content).get(0));
		networkDown(); // the next page fails: the first stays, and the next pull asks for it again
		pull((PullToRefreshListView) main.findViewById(R.id.id_pull_listview), true);
		waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络不给力"));
		// The failed page leaves the 15 comments already shown as they were.
		assertEquals(15, texts(content(main), R.id.c_content).size());
		networkUp();
		pull((PullToRefreshListView) main.findViewById(R.id.id_pull_listview), true);
		waitFor("the second page", () -> texts(content(main), R.id.c_content).size() == 16);
		// The second page is appended, so its one comment lands at index 15.
		assertEquals("服务周到。", texts(content(main), R.id.c_content).get(15));
	}

	/** The carers' tab, logged in (as the demo user) or not. */
	private static MainAct carerTab(boolean loggedIn) {
		MainAct main = loggedIn ? loggedIn("13800000001") : home();
		// The second tab button opens the carers' list.
		main.findViewById(R.id.tabBtn2).performClick();
		return main;
	}

	/** Waits until the carer list shows just these names, in this order. */
	private static PullToRefreshListView carers(final MainAct main, String... names) {
		final List<String> wanted = asList(names);
		// The list view may not exist yet right after the tab switch, so null is checked before
		// its names are read.
		waitFor("the carers " + wanted, () -> main.findViewById(R.id.id_pull_listview) != null
				&& wanted.equals(texts(main.findViewById(R.id.id_pull_listview), R.id.c_name)));
		return (PullToRefreshListView) main.findViewById(R.id.id_pull_listview);
	}

	private static void filter(MainAct main, int button, String choice, String... names) {
		main.findViewById(button).performClick();
		// The popup's content view holds the choices' ListView as its first child.
		ListView popup = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			// A fresh row is built with no recycled view just to read its text; the click then
			// passes i as both position and id.
			View item = popup.getAdapter().getView(i, null, popup);
			// Every row that shows the choice is clicked, not just the first one.
			if (texts(item).contains(choice)) {
				popup.performItemClick(item, i, i);
			}
		}
		carers(main, names);
	}

	private static void checkSubmit(MainAct main, String message) {
		main.findViewById(R.id.c_submit).performClick();
		// Each failed check shows its message as a toast, which is read right after the click.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Drags the list as a finger does: up for the next page, down to reload. */
	private static void pull(PullToRefreshListView list, boolean up) {
		// Pulling up starts 10 px above the bottom and moves 60 px up in each of 10 steps, 600 px
		// in all; pulling down starts 10 px from the top and moves the same way downward.
		int x = list.getWidth() / 2, from = up ? list.getHeight() - 10 : 10, step = up ? -60 : 60;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Every event shares the down time t, and the moves come 20 ms apart.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + step * i, 0));
		}
		// The finger lifts at the last move's point, 300 ms after touching down.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, from + step * 10, 0));
		// Idling lets the list's refresh listener and its load run before the caller checks the
		// rows.
		idleFor(1000);
	}
}
