/*
 * Tests the orders screen opened from the side menu: the list's two pages, an order's page,
 * cancelling, extending, rating and paying. Each test starts with orders(), which logs in one user
 * and waits for the orders to load. page(0) and page(1) are the pager's children holding all
 * orders and those waiting for a rating. Before each test the default zone is switched to
 * Asia/Shanghai and the backend reset, and ownTime restores the old zone afterwards. After each
 * change a test goes back and waits for the list to reload in the new state.
 */
package com.syvotix.cfph;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import backend.BackendServer;

/** The orders, an order's page with cancel and extend, rating, payment. */
@Config(qualifiers = "h2000dp")
public class OrderTest extends AppTest {

	/**
	 * Holds the zone in force before the test, so ownTime can put it back and other tests keep
	 * their own zone.
	 */
	private TimeZone zone;

	/**
	 * The phone is in China: the app's time pickers count hours in GMT+8. fastjson read the zone
	 * when it loaded; the seed's dates are made again in the zone.
	 */
	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// fastjson keeps a zone of its own, so it is switched along with the JVM default and both
		// read dates in the same zone.
		JSON.defaultTimeZone = TimeZone.getDefault();
		BackendServer.reset();
	}

	@After
	public void ownTime() {
		TimeZone.setDefault(zone);
		JSON.defaultTimeZone = zone;
	}

	@Test
	public void ordersInServiceThenOthersAndWaitingForRating() {
		LeftMenuAct orders = orders();
		// Page 0 lists the six orders with the one in service first. Page 1 holds the single order
		// waiting for a rating.
		assertEquals(asList("医院陪护-王秀英", "陪同就医", "医院陪护-陈建国", "医院陪护-赵丽", "医院陪护-刘桂兰", "医院陪护-王秀英"),
				texts(page(orders, 0), R.id.o_name));
		assertTrue(texts(page(orders, 0)).containsAll(asList("正在服务中的订单", "¥ 160 x 8.0 (天)", "¥ 1260", "¥ 90 x 3.0 (天)", "¥ 270")));
		// o_orderStatus gives five texts for six rows, and only one row has a button, 去付款.
		assertEquals(asList("服务中", "确认中", "已取消", "去评价", "已完成"), texts(page(orders, 0), R.id.o_orderStatus));
		assertEquals(asList("去付款"), texts(page(orders, 0), R.id.o_btnSubmit));
		orders.findViewById(R.id.textView2).performClick();
		assertEquals(asList("医院陪护-刘桂兰"), texts(page(orders, 1), R.id.o_name));

		press(page(orders, 0), "去评价");
		waitFor("the rating page", () -> texts(orders.getTitleBar()).contains("订单评价"));
		press(content(orders), "5星 非常满意");
		((EditText) orders.findViewById(R.id.c_comment_txt)).setText("很好");
		press(content(orders), "提交评价");
		// After rating, page 1 is empty and the rated order's 去评价 has turned into 已完成.
		waitFor("the orders reloaded", () -> texts(page(orders, 1), R.id.o_name).isEmpty()
				&& asList("服务中", "确认中", "已取消", "已完成", "已完成").equals(texts(page(orders, 0), R.id.o_orderStatus)));
		press(page(orders, 0), "医院陪护-赵丽");
		// Opening that order shows its order number.
		waitShown(orders, "201500000005");
	}

	@Test
	public void cancelWhileConfirming() {
		LeftMenuAct orders = orders();
		press(page(orders, 0), "陪同就医");
		waitShown(orders, "取消订单");
		assertShown(orders, "201500000004", "陪同就医", "¥ 200 x 1.0 (次)", "¥ 200", "张建华", "爸爸", "已受理", "服务中");
		press(content(orders), "取消订单");
		confirm("您确定要取消订单？");
		waitFor("the cancel", () -> "订单取消成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the cancel the page shows 已取消 and 2, and the cancel button is gone.
		assertShown(orders, "已取消", "2");
		assertFalse(onScreen(orders).contains("取消订单"));
		orders.onBackPressed();
		// Back on the list, the second order's 确认中 has become 已取消.
		waitFor("the orders reloaded", () -> asList("服务中", "已取消", "已取消", "去评价", "已完成").equals(texts(page(orders, 0), R.id.o_orderStatus)));
	}

	@Test
	public void extendOnlyPastTheEndAndForMore() {
		LeftMenuAct orders = orders();
		press(page(orders, 0), "医院陪护-王秀英");
		waitFor("the order's page", () -> texts(orders.getTitleBar()).contains("续单"));
		assertShown(orders, "201500000001", "¥ 160 x 8.0 (天)", "¥ 1280", "20", "¥ 1260");
		orders.getTitleBar().getBtn_Ok().performClick();
		// An end before the order's end is refused, and so is one that falls inside the ordered
		// days. Only an end past them reaches the confirmation.
		pick(day(4) + " 20:00");
		assertEquals("续单时间必须大于原订单结束时间！", ShadowToast.getTextOfLatestToast());
		orders.getTitleBar().getBtn_Ok().performClick();
		pick(day(5) + " 08:00");
		assertEquals("您选择的时间已经包含在原订单时间范围内,无需续单！", ShadowToast.getTextOfLatestToast());
		orders.getTitleBar().getBtn_Ok().performClick();
		pick(day(6) + " 20:00");
		// Two more days at 160 add 320, taking 1280 to 1600 and 8.0 days to 10.0. The other shown
		// sum goes from 1260 to 1580, still 20 below.
		confirm("订单将新增320元,总金额变为1600元,您确定要续单?");
		waitFor("the extension", () -> "续单成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertShown(orders, "¥ 160 x 10.0 (天)", "¥ 1600", "¥ 1580");
		orders.onBackPressed();
		waitFor("the orders reloaded", () -> texts(page(orders, 0), R.id.o_price).contains("¥ 160 x 10.0 (天)"));
	}

	@Test
	public void rateTheCarer() {
		LeftMenuAct orders = orders();
		press(page(orders, 0), "医院陪护-刘桂兰");
		waitShown(orders, "去评价");
		press(content(orders), "去评价");
		waitShown(orders, "提交评价");
		assertShown(orders, "刘桂兰", "河南", "52岁", "5星 非常满意", "4星 满意", "3星 一般");
		press(content(orders), "提交评价");
		// Submitting without a comment is refused, even though star levels are on the page.
		assertEquals("给点意见和建议吧！", ShadowToast.getTextOfLatestToast());
		press(content(orders), "4星 满意");
		((EditText) orders.findViewById(R.id.c_comment_txt)).setText("很专业");
		press(content(orders), "提交评价");
		// The rated order's page returns to 订单信息 without its 去评价 button.
		waitFor("the order rated", () -> onScreen(orders).contains("订单信息") && !onScreen(orders).contains("去评价"));
		assertEquals("提交成功，非常感谢您的评价！", ShadowToast.getTextOfLatestToast());
		orders.onBackPressed();
		waitFor("the orders reloaded", () -> texts(page(orders, 1), R.id.o_name).isEmpty());
	}

	@Test
	public void payNotTakenThenPaid() {
		LeftMenuAct orders = orders();
		press(page(orders, 0), "去付款");
		waitShown(orders, "确认支付");
		assertShown(orders, "医院陪护-陈建国", "¥ 90 x 3.0 (天)", "¥ 270");
		press(content(orders), "微信支付");
		press(content(orders), "确认支付");
		// The returned charge text must name the wx channel and 27000, which is ¥ 270 in cents.
		String charge = pay(orders);
		assertTrue(charge, charge.contains("\"channel\":\"wx\"") && charge.contains("\"amount\":27000"));
		// The first payment fails, and the toast carries the error no_payment_service.
		assertEquals("订单支付失败！错误信息：no_payment_service", ShadowToast.getTextOfLatestToast());

		WXPayEntryActivity.payNextCharge(); // this time from the order's page
		press(page(orders, 0), "医院陪护-陈建国");
		waitShown(orders, "去付款");
		press(content(orders), "去付款");
		waitShown(orders, "确认支付");
		press(content(orders), "确认支付");
		pay(orders);
		assertEquals("订单支付成功！", ShadowToast.getTextOfLatestToast());
		// Resumes the orders activity so the order's page reloads after payment and loses its 去付款
		// button.
		resume(orders);
		waitFor("the order reloaded", () -> !onScreen(orders).contains("去付款"));
		orders.onBackPressed();
		waitFor("the orders reloaded", () -> texts(page(orders, 0), R.id.o_btnSubmit).isEmpty());
		// The paid order now reads 已确认, giving six statuses for six rows.
		assertEquals(asList("服务中", "确认中", "已确认", "已取消", "去评价", "已完成"), texts(page(orders, 0), R.id.o_orderStatus));
	}

	/** Logged in, the orders from the side menu. */
	private static LeftMenuAct orders() {
		MainAct main = loggedIn("13800000001");
		main.findViewById(R.id.user_order).performClick();
		LeftMenuAct orders = next(main, LeftMenuAct.class);
		// Seven names across both pages: the six orders on page 0 plus the one on page 1.
		waitFor("the orders", () -> texts(content(orders), R.id.o_name).size() == 7);
		return orders;
	}

	/** Page 0 (all orders) or 1 (waiting for a rating) of the orders. */
	private static View page(LeftMenuAct orders, int index) {
		// Relies on both pages being laid out as pager children at the same time.
		return ((ViewGroup) orders.findViewById(R.id.pager)).getChildAt(index);
	}
}
