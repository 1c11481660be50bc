/*
 * Starts the app at the home screen and at the splash. The first test waits for the posters,
 * prints the title bar, tabs, poster count and page texts, then checks them. The second presses
 * back on the splash and checks that no activity is started.
 */
package com.syvotix.cfph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.act.SplashAct;
import com.syvotix.cfph.library.view.NetworkIndicatorView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The start. Also the README's start command: it prints what the home screen shows.
 */
public class StartTest extends AppTest {

	@Test
	public void splashHandsOverToTheHomeFilledFromTheServer() {
		final MainAct main = home(); // the city from /api/index in the title
		final NetworkIndicatorView posters = (NetworkIndicatorView) main.findViewById(R.id.fp_headImg);
		// Waits until the first poster page has its image, not only its adapter.
		waitFor("the poster images", () -> posterShown(posters, 0));

		List<String> title = texts(main.getTitleBar());
		List<String> tabs = texts((View) main.findViewById(R.id.tabBtn1).getParent());
		int count = posters.getViewPager().getAdapter().getCount();
		System.out.println("标题栏: " + title);
		System.out.println("标签: " + tabs);
		System.out.println("海报: " + count + " 张");
		System.out.println("首页: " + texts(main.findViewById(R.id.tab_content)));

		assertEquals("陪护", title.get(0));
		assertTrue(tabs.containsAll(Arrays.asList("首页", "医院陪护", "我和我爱TA")));
		assertEquals(3, count);
	}

	@Test
	public void backOnTheSplashLeavesTheApp() {
		SplashAct splash = launch(SplashAct.class, null);
		// Backs out after 1500 ms on the splash, then idles 3000 ms more so that any pending
		// hand-over would have fired before the check.
		idleFor(1500);
		splash.onBackPressed();
		close(splash);
		idleFor(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private static boolean posterShown(NetworkIndicatorView posters, int index) {
		// Gives false until the pager has an adapter and at least one child, so that page 0 exists
		// for the cast below.
		if (posters.getViewPager().getAdapter() == null || posters.getViewPager().getChildCount() == 0) {
			return false;
		}
		ImageView page = (ImageView) posters.getViewPager().getChildAt(index);
		return page.getDrawable() != null;
	}
}
