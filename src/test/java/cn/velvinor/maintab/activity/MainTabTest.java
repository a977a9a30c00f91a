package cn.velvinor.maintab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.maintab.nav.TabBarManager;
import cn.velvinor.maintab.view.BookShelfTab;
import cn.velvinor.maintab.view.MainTabView;
import cn.velvinor.service.pushmgr.SecondPageData;
import cn.velvinor.tabview.dslv.CustomBottomTabFragment;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.user.UserSession;

import com.miverel.sunshinereader.logo.LogoTest;
import com.miverel.sunshinereader.logo.logo;
import com.sun.net.httpserver.HttpServer;
import com.velvinor.reader.ReadingJoySWSW.R;

import example.appserver.AppServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** MainTab as the splash opens it: its tab bar, tab switching, receivers, exit and start extras. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	private static MainTab launch(Intent intent) {
		return Robolectric.buildActivity(MainTab.class, intent).setup().get();
	}

	private static View tabAt(MainTab tab, int position) {
		return ((LinearLayout) tab.findViewById(R.id.maintab_tab_bar)).getChildAt(position);
	}

	private static int iconResId(MainTab tab, int position) {
		ImageView icon = (ImageView) ((LinearLayout) tabAt(tab, position)).getChildAt(0);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabBarFollowsTheStoredOrderAndSwitchesTabs() {
		ReadingJoyApp.iydSysConfig.putString("tab_order", "0,2,1,3,4");
		MainTab tab = launch(new Intent().putExtra("TAG_TAB", 0));
		String[] names = tab.getResources().getStringArray(R.array.maintab_tab_names);
		TextView second = (TextView) ((LinearLayout) tabAt(tab, 1)).getChildAt(1);
		assertEquals(names[2], second.getText().toString());
		assertTrue(MainTabSwitcher.getInstance().getCurrentView() instanceof BookShelfTab);

		tabAt(tab, 1).performClick();
		assertEquals(2, MainTabSwitcher.getInstance().getCurrentTab());
		assertTrue(MainTabSwitcher.getInstance().getCurrentView() instanceof MainTabView);

		tabAt(tab, 0).performClick();
		assertEquals(0, MainTabSwitcher.getInstance().getCurrentTab());
		assertTrue(MainTabSwitcher.getInstance().getCurrentView() instanceof BookShelfTab);
	}

	@Test
	public void customTabOrderIsSavedAndAppliedToTheBar() {
		ReadingJoyApp.iydSysConfig.putString("tab_order", "");
		MainTab tab = launch(new Intent().putExtra("TAG_TAB", 0));
		tab.showIydFragment(CustomBottomTabFragment.class, "fragment_custom_bottom_tab", true, null);
		shadowOf(Looper.getMainLooper()).idle();
		CustomBottomTabFragment custom = (CustomBottomTabFragment) tab.getFragment("fragment_custom_bottom_tab");
		LinearLayout page = (LinearLayout) ((ViewGroup) custom.getView()).getChildAt(0);
		ListView list = (ListView) page.getChildAt(1);
		list.performItemClick(list, 3, 3);
		page.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0,1,3,2,4", ReadingJoyApp.iydSysConfig.getString("tab_order", ""));
		String[] names = tab.getResources().getStringArray(R.array.maintab_tab_names);
		TextView third = (TextView) ((LinearLayout) tabAt(tab, 2)).getChildAt(1);
		assertEquals(names[3], third.getText().toString());
	}

	@Test
	public void updateBadgeStaysOnTheShelfTabUntilItIsVisited() {
		ReadingJoyApp.iydSysConfig.putString("tab_order", "");
		ReadingJoyApp.iydSysConfig.putBoolean("canBookUpdateIconShow", true);
		MainTab tab = launch(new Intent().putExtra("TAG_TAB", 1));
		assertEquals(R.drawable.maintab_icon0_badge, iconResId(tab, 0));
		assertEquals(R.drawable.maintab_icon1_active, iconResId(tab, 1));

		TabBarManager.getInstance().selectTab(0);
		assertFalse(ReadingJoyApp.iydSysConfig.getBoolean("canBookUpdateIconShow", true));
		assertEquals(R.drawable.maintab_icon0_active, iconResId(tab, 0));
	}

	@Test
	public void updateBadgeCountsABookTheServerServed() throws Exception {
		HttpServer server = AppServer.start(new File("stubs/example/appserver/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// the splash registers the user; the stand-in serves the free first of the book's two chapters
			Robolectric.buildActivity(logo.class).setup();
			assertNotNull(LogoTest.waitForMainTab());
			Robolectric.buildService(BookDownloadService.class, new Intent().putExtra("bookid", "10002")).create().startCommand(0, 1);
			for (int i = 0; i < 300 && new BookDao().queryBook(RuntimeEnvironment.getApplication(), "10002", UserSession.getUSER()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			// the next start counts the chapter not served yet on the shelf tab
			ReadingJoyApp.iydSysConfig.putString("tab_order", "");
			MainTab tab = launch(new Intent().putExtra("TAG_TAB", 1));
			for (int i = 0; i < 300 && iconResId(tab, 0) != R.drawable.maintab_icon0_badge; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			assertEquals(R.drawable.maintab_icon0_badge, iconResId(tab, 0));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void registersItsReceivers() {
		launch(new Intent().putExtra("TAG_TAB", 0));
		List<String> actions = new ArrayList<String>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			for (int i = 0; i < w.getIntentFilter().countActions(); i++) {
				actions.add(w.getIntentFilter().getAction(i));
			}
			// the app's own exit and user-state broadcasts can't come from another app
			if (w.getIntentFilter().hasAction(IydBaseActivity.ACTION_EXITAPPLICATION)
					|| w.getIntentFilter().hasAction(IydBaseActivity.ACTION_USER_STATE_CHANGE)) {
				assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
			}
		}
		assertTrue(actions.contains("custom_tab"));
		assertTrue(actions.contains("com.readingjoy.refresh_shelf"));
		assertTrue(actions.contains(Intent.ACTION_MEDIA_UNMOUNTED));
		assertTrue(actions.contains(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(actions.contains(IydBaseActivity.ACTION_EXITAPPLICATION));
	}

	@Test
	public void exitThenDestroyUnregistersTheTabAndShelfReceivers() {
		org.robolectric.android.controller.ActivityController<MainTab> controller = Robolectric
				.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 0)).setup();
		controller.get().exitApp2();
		controller.destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getIntentFilter().hasAction("custom_tab"));
			assertFalse(w.getIntentFilter().hasAction("com.readingjoy.refresh_shelf"));
		}
	}

	@Test
	public void secondBackPressExitsAndAddsTheShortcutOnce() {
		ReadingJoyApp.iydSysConfig.putBoolean("OptionShowAddShortcut", true);
		MainTab tab = launch(new Intent().putExtra("TAG_TAB", 0));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(tab.getString(R.string.press_back_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());

		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent shortcut = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent;
			}
		}
		assertNotNull(shortcut);
		assertEquals(tab.getString(R.string.shortcut_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertFalse(ReadingJoyApp.iydSysConfig.getBoolean("OptionShowAddShortcut", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(tab.isFinishing());
	}

	@Test
	public void secondPageExtraOpensTheWebPage() {
		Intent open = new Intent().putExtra("TAG_TAB", 1).putExtra("TAG_SECOND_PAGE", 0)
				.putExtra("DATA_SECOND_PAGE", new SecondPageData("http://s.bookapp.example/topic"));
		MainTab tab = launch(open);
		Fragment page = tab.getFragment("fragment_simplecommon");
		assertNotNull(page);
		assertEquals("http://s.bookapp.example/topic", page.getArguments().getString("url"));
	}

	@Test
	public void bookIdExtraSelectsTheShelf() {
		Intent open = new Intent().putExtra("TAG_TAB", 1).putExtra("bookid", "b7")
				.putExtra(logo.OUT_BOOK_FROM_KEY, 1);
		launch(open);
		assertEquals(0, MainTabSwitcher.getInstance().getCurrentTab());
	}
}
