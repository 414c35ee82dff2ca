/*
 * Robolectric tests of how the app starts and how its main screen moves between screens: the
 * splash hands over to the main screen on Home, the drawer opens each of its seven fragments with
 * a matching action-bar title, a tap on the title opens and closes the drawer, Back asks before
 * leaving, and a recreated main screen keeps its state. title reads the action bar's custom title
 * view, and shown reads the fragment currently in the container. settle must run after each drawer
 * change, before isDrawerOpen is checked, so that the slide has ended.
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.answer;
import static com.priralor.timestudy.android.Screens.dialogMessage;
import static com.priralor.timestudy.android.Screens.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSAboutFragment;
import com.priralor.timestudy.android.activities.TSElementsFragment;
import com.priralor.timestudy.android.activities.TSExportFragment;
import com.priralor.timestudy.android.activities.TSHomeFragment;
import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.activities.TSNewElementActivity;
import com.priralor.timestudy.android.activities.TSSplashActivity;
import com.priralor.timestudy.android.activities.TSTimeStudyFragment;
import com.priralor.timestudy.android.activities.TSTransactionsFragment;
import com.priralor.timestudy.android.activities.TSTutorialFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	private static String title(TSMainActivity main) {
		return ((TextView) main.getSupportActionBar().getCustomView()
				.findViewById(R.id.actionbar_title)).getText().toString();
	}

	private static Fragment shown(TSMainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Lets the drawer's slide run to its end, as frames on a device would. */
	private static void settle(DrawerLayout drawer) {
		// Three 400 ms clock steps, each followed by computeScroll (which a device calls while
		// drawing), let the drawer's scroller reach its end.
		for (int frame = 0; frame < 3; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			drawer.computeScroll();
		}
		Screens.idle();
	}

	@Test
	public void splashPlaysThenMainScreenShowsHome() {
		TSSplashActivity splash = Robolectric.buildActivity(TSSplashActivity.class).setup().get();
		// Three seconds of clock let the splash's delayed start of the main screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TSMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TSMainActivity main = Robolectric.buildActivity(TSMainActivity.class, next).setup().get();
		assertTrue(shown(main) instanceof TSHomeFragment);
		assertEquals(main.getString(R.string.nav_home), title(main));
	}

	@Test
	public void drawerOpensEachScreenWithItsTitle() {
		Class<?>[] screens = { TSHomeFragment.class, TSElementsFragment.class, TSTransactionsFragment.class,
				TSTimeStudyFragment.class, TSExportFragment.class, TSAboutFragment.class, TSTutorialFragment.class };
		TSMainActivity main = openMain(0);
		ListView nav = (ListView) main.findViewById(R.id.navigation_list);
		assertEquals(7, nav.getAdapter().getCount());
		// Entries are walked from last to first, so each click is a change of screen; a click on
		// the current entry only closes the drawer, and Home, which is shown first, is clicked
		// last.
		for (int position = screens.length - 1; position >= 0; position--) {
			nav.performItemClick(nav.getAdapter().getView(position, null, nav), position, position);
			Screens.idle();
			assertTrue(screens[position].isInstance(shown(main)));
			TextView row = (TextView) nav.getAdapter().getView(position, null, nav).findViewById(R.id.nav_item_title);
			// The title is compared with the drawer row's own text, not with a string resource.
			assertEquals(row.getText().toString(), title(main));
		}
	}

	@Test
	public void tappingTheCurrentEntryOnlyClosesTheDrawer() {
		TSMainActivity main = openMain(2);
		Fragment before = shown(main);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View nav = main.findViewById(R.id.navigation_list);

		Screens.tapActionBar(main, R.id.actionbar_title);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(nav));
		((ListView) nav).performItemClick(null, 2, 2);
		settle(drawer);
		assertSame(before, shown(main));
		assertFalse(drawer.isDrawerOpen(nav));

		Screens.tapActionBar(main, R.id.actionbar_title);
		settle(drawer);
		// A second tap on the title closes the open drawer.
		Screens.tapActionBar(main, R.id.actionbar_title);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(nav));
	}

	@Test
	public void backAsksBeforeLeaving() {
		TSMainActivity main = openMain(0);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.dialog_message_exit_timestudy), dialogMessage());
		answer(false);
		assertFalse(main.isFinishing());

		// Back reports the key as handled, and answering yes finishes the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		answer(true);
		assertTrue(main.isFinishing());
		// Other keys, such as volume, are left to the system.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void recreatedMainScreenKeepsItsScreenTitleAndAddButton() {
		ActivityController<TSMainActivity> controller = Robolectric.buildActivity(TSMainActivity.class).setup();
		ListView nav = (ListView) controller.get().findViewById(R.id.navigation_list);
		// Entry 1 is chosen before recreation, without an idle.
		nav.performItemClick(nav.getAdapter().getView(1, null, nav), 1, 1);
		// The recreated activity is a new instance, so host is applied to it again.
		TSMainActivity main = Screens.host(controller.recreate().get());
		Screens.idle();
		assertTrue(shown(main) instanceof TSElementsFragment);
		assertEquals(main.getString(R.string.nav_elements), title(main));
		// After recreation, the add button still opens the element screen.
		Screens.tapActionBar(main, R.id.actionbar_btn2);
		assertEquals(TSNewElementActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
