/*
 * Drives MainAct under Robolectric and checks which screen each home control opens and what
 * arguments that screen gets. Most tests start from home() and read the result through tab(),
 * which looks inside the shown fragment's child manager at tab_content. A test that leaves the
 * home screen goes back with onBackPressed before its next step. The push tests put a PushMsgBean
 * with a message type into an Intent. They either broadcast it to a running MainAct and check
 * badges, or launch MainAct with it and check the screen that opens.
 */
package com.syvotix.cfph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.frags.CareDetailFrag;
import com.syvotix.cfph.frags.CareListFrag;
import com.syvotix.cfph.frags.CityListFrag;
import com.syvotix.cfph.frags.FirstPageFrag;
import com.syvotix.cfph.frags.LoverMyListFrag;
import com.syvotix.cfph.frags.MainTabFrag;
import com.syvotix.cfph.frags.ProductListFrag;
import com.syvotix.cfph.frags.TabFragment;
import com.syvotix.cfph.frags.WeiboListFrag;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.frags.WebViewFrag;
import com.syvotix.cfph.library.model.PushMsgBean;
import com.syvotix.cfph.library.view.BadgeView;
import com.syvotix.cfph.library.view.NetworkIndicatorView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;

/** The main tabs, the home page, the city, the products, web pages and pushes. */
public class HomeTest extends AppTest {

	/** The screen in MainTabFrag's tab_content. */
	private static Fragment tab(MainAct main) {
		// The tab screens sit in the shown fragment's own child manager, not the activity's, so
		// this lookup goes through it. findFragmentById gives null if tab_content holds nothing
		// yet.
		return shown(main).getChildFragmentManager().findFragmentById(R.id.tab_content);
	}

	@Test
	public void tabsShowTheirScreens() {
		MainAct main = home();
		assertTrue(tab(main) instanceof FirstPageFrag);
		// Buttons and screens pair by index, and the loop ends on tabBtn1, so the return to the
		// first page is checked too. After each click only the clicked button may be selected:
		// after tabBtn3, for example, tabBtn2 and tabBtn1 must read false.
		int[] buttons = { R.id.tabBtn2, R.id.tabBtn3, R.id.tabBtn1 };
		Class<?>[] screens = { CareListFrag.class, WeiboListFrag.class, FirstPageFrag.class };
		for (int i = 0; i < 3; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], tab(main).getClass());
			for (int b : buttons) {
				assertEquals(b == buttons[i], main.findViewById(b).isSelected());
			}
		}
	}

	@Test
	public void postersOpenByProductType() {
		MainAct main = home();
		ViewPager pager = ((NetworkIndicatorView) main.findViewById(R.id.fp_headImg)).getViewPager();
		pager.setCurrentItem(1, false); // the three pages are in the pager, in order
		// Page i pairs with screens[i], keys[i] and values[i]. Page 0 opens a web page by its
		// _url, and pages 1 and 2 open a list or a detail by productId.
		Class<?>[] screens = { WebViewFrag.class, CareListFrag.class, CareDetailFrag.class };
		String[] keys = { "_url", "productId", "productId" };
		String[] values = { BackendServer.BASE + "/buspromotion/detailInfo/5552f0a1e4b0c1d2e3f40001", "p_home",
				"p_checkup" };
		for (int i = 0; i < 3; i++) {
			pager.getChildAt(i).performClick();
			Fragment page = shown(main);
			assertEquals(screens[i], page.getClass());
			assertEquals(values[i], page.getArguments().getString(keys[i]));
			// Returns to the home screen so that the next pager page is clicked from there.
			main.onBackPressed();
		}
	}

	@Test
	public void homeButtonsAndTitle() {
		MainAct main = home();
		main.findViewById(R.id.fp_btnL).performClick();
		assertTrue(tab(main) instanceof CareListFrag);
		assertTrue(main.findViewById(R.id.tabBtn2).isSelected());
		main.findViewById(R.id.tabBtn1).performClick();
		// Runs the pending tab switch at once, so fp_btnR, a first-page button, is back in the
		// view tree before it is clicked.
		shown(main).getChildFragmentManager().executePendingTransactions();
		main.findViewById(R.id.fp_btnR).performClick();
		assertTrue(shown(main) instanceof ProductListFrag);
		main.onBackPressed();
		((View) main.getTitleBar().getRightBtn().getParent()).performClick();
		assertTrue(shown(main) instanceof CityListFrag);
		main.onBackPressed();
		shown(main);

		main.getTitleBar().getLeftBtn().performClick(); // nobody logged in: the login first
		login(main, "13800000001");
		// Resumes MainAct after the login screen, so the next left-button click acts for the
		// logged-in user instead of asking to log in.
		resume(main);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
		// The drawer must still be closed here, so the open state checked below comes only from
		// the second click.
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		main.getTitleBar().getLeftBtn().performClick();
		// The drawer slides over time. Each of the 30 rounds idles for 20 ms and steps the scroll,
		// about 600 ms in all, before isDrawerOpen is asked.
		for (int i = 0; i < 30; i++) {
			idleFor(20);
			drawer.computeScroll(); // as the frames that draw it do
		}
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void cityPickedIsSavedAndShown() {
		MainAct main = home();
		main.findViewById(R.id.tabBtn2).performClick();
		// Waits for the default city's carers first, so the later check that 赵丽 is gone compares
		// against a list that had loaded.
		waitFor("the 上海 carers", () -> texts(tab(main).getView()).contains("赵丽"));
		main.findViewById(R.id.tabBtn1).performClick();
		((View) main.getTitleBar().getRightBtn().getParent()).performClick();
		View list = shown(main).getView();
		// The list's texts in order: the header, then the cities, with the ✓ right after the
		// current city 上海.
		assertEquals(Arrays.asList("城市列表", "北京", "上海", "✓", "广州"), texts(list));
		press(list, "北京");
		assertTrue(shown(main) instanceof MainTabFrag);
		// Index 1 of the title bar's texts is the city. Picking a city returns to MainTabFrag with
		// the new name there.
		assertEquals("北京", texts(main.getTitleBar()).get(1));
		main.findViewById(R.id.tabBtn2).performClick();
		waitFor("the 北京 carers", () -> texts(tab(main).getView()).contains("周敏") && !texts(tab(main).getView()).contains("赵丽"));
		MainAct again = start(); // after a restart: the saved city, not the near one
		assertEquals("北京", texts(again.getTitleBar()).get(1));
	}

	@Test
	public void productsOpenDetailOrList() {
		MainAct main = home();
		main.findViewById(R.id.fp_btnR).performClick();
		final View list = shown(main).getView();
		waitFor("the products", () -> texts(list).contains("陪同就医"));
		assertFalse(texts(list).contains("康复护理套餐")); // Beijing's only
		press(list, "陪同就医"); // direct order
		Fragment page = shown(main);
		assertTrue(page instanceof CareDetailFrag);
		assertEquals("p_checkup", page.getArguments().getString("productId"));
		main.onBackPressed();
		// Back on the product list, a product that has its own carers opens CareListFrag instead
		// of a detail, with the product's name as the title at index 0.
		press(shown(main).getView(), "居家照护");
		page = shown(main);
		assertTrue(page instanceof CareListFrag);
		assertEquals("p_home", page.getArguments().getString("productId"));
		assertEquals("居家照护", texts(main.getTitleBar()).get(0));
	}

	@Test
	public void webPageLoadsFromTheServer() {
		MainAct main = home();
		main.findViewById(R.id.fp_topTxtBtn2).performClick();
		assertTrue(shown(main) instanceof WebViewFrag);
		assertEquals("收费标准", texts(main.getTitleBar()).get(0));
		// No page is rendered under Robolectric, so the shadow's record of the last URL the
		// WebView was asked to load is what gets compared.
		String url = shadowOf((WebView) main.findViewById(R.id.id_webview)).getLastLoadedUrl();
		assertEquals(BackendServer.BASE + "/buspromotion/detailInfo/55288e01e4b0da2c5df90e9f", url);
	}

	/**
	 * Builds a PushMsgBean with the given type and stores it as the msgEntity extra. Both the
	 * broadcast test and the launch test hand this form to MainAct, and the method returns the
	 * same Intent it was given.
	 */
	private static Intent push(Intent intent, int type) {
		PushMsgBean msg = new PushMsgBean();
		msg.setMt(type);
		return intent.putExtra("msgEntity", msg);
	}

	private static boolean badged(MainAct main, int icon) {
		// A badge counts as shown only if the icon's parent holds a BadgeView as its second child
		// and that view is visible. A parent without a second child gives null, so the result is
		// false rather than an error.
		ViewGroup frame = (ViewGroup) main.findViewById(icon).getParent();
		return frame.getChildAt(1) instanceof BadgeView && frame.getChildAt(1).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pushesBadgeTheMenuTitleAndTab() {
		MainAct main = home();
		View dot = main.findViewById(R.id.tb_msg_ico), mark = main.findViewById(R.id.tabBtn3_ico);
		// Type 1 badges the order item and shows the title bar dot. Type 3 badges the follow item
		// but leaves the tabBtn3 mark gone, and only type 2 makes that mark visible.
		main.sendBroadcast(push(new Intent(Constants.ACTION_PUSH_ARRIVED), 1));
		shown(main);
		assertTrue(badged(main, R.id.user_order_ico));
		assertFalse(badged(main, R.id.user_guanzhu_ico));
		assertEquals(View.VISIBLE, dot.getVisibility());
		main.sendBroadcast(push(new Intent(Constants.ACTION_PUSH_ARRIVED), 3));
		shown(main);
		assertTrue(badged(main, R.id.user_guanzhu_ico));
		assertEquals(View.GONE, mark.getVisibility());
		main.sendBroadcast(push(new Intent(Constants.ACTION_PUSH_ARRIVED), 2));
		shown(main);
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	@Test
	public void pushOpenedFromANotification() {
		// Indexed by type minus one. Type 2 has no entry because it stays in MainAct on the third
		// tab instead of opening LeftMenuAct.
		Class<?>[] screens = { TabFragment.class, null, LoverMyListFrag.class };
		for (int type = 1; type <= 3; type++) {
			// Each type starts a fresh MainAct from an Intent that carries the push, so no state
			// from the previous type carries over.
			MainAct main = launch(MainAct.class, push(new Intent(RuntimeEnvironment.getApplication(), MainAct.class), type));
			if (type == 2) {
				assertTrue(tab(main) instanceof WeiboListFrag);
				assertTrue(main.findViewById(R.id.tabBtn3).isSelected());
			} else {
				assertEquals(screens[type - 1], shown(next(main, LeftMenuAct.class)).getClass());
			}
		}
	}
}
