package cn.velvinor.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinor.reader.ReadingJoySWSW.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The generic web screen built from its jsonInfo extra, as ScreenNavigator and others start it. */
@RunWith(RobolectricTestRunner.class)
public class CustomClientToWebTest {

	@Before
	public void storage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	private static CustomClientToWeb open(String jsonInfo) {
		return Robolectric.buildActivity(CustomClientToWeb.class,
				new Intent().putExtra("jsonInfo", jsonInfo)).setup().get();
	}

	private static List<View> bottomTabs(CustomClientToWeb screen) {
		LinearLayout bar = (LinearLayout) screen.findViewById(R.id.iyd_app_tab_container);
		List<View> tabs = new ArrayList<View>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof LinearLayout) tabs.add(bar.getChildAt(i));
		}
		return tabs;
	}

	private static String lastJs(CustomClientToWeb screen) {
		return shadowOf(screen.tabController.getCurrentPage().getWebView()).getLastLoadedUrl();
	}

	@Test
	public void tabScreenShowsOnePagePerTabAndTheExitCloses() {
		CustomClientToWeb screen = open("{\"screenType\":\"tab\",\"title\":\"书单\",\"closeConf\":false,\"closeStr\":\"\","
				+ "\"tabs\":[{\"name\":\"最新\",\"url\":\"http://a.example/1\"},{\"name\":\"最热\",\"url\":\"http://a.example/2\"}]}");
		assertEquals("书单", ((TextView) screen.findViewById(R.id.ctw_title)).getText().toString());
		assertEquals(2, screen.tabController.getPages().size());
		List<View> tabs = bottomTabs(screen);
		assertEquals(3, tabs.size());
		assertTrue(lastJs(screen).startsWith("http://a.example/1"));

		tabs.get(1).performClick();
		assertEquals(1, screen.tabController.getCurrentIndex());
		assertTrue(lastJs(screen).startsWith("http://a.example/2"));
		tabs.get(2).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void buttonScreenRunsButtonsAndMenuAndAsksBeforeClosing() {
		CustomClientToWeb screen = open("{\"screenType\":\"button\",\"title\":\"评论\",\"closeConf\":true,"
				+ "\"closeStr\":\"放弃编辑?\",\"url\":\"http://a.example/c\","
				+ "\"buttons\":[{\"name\":\"发表\",\"type\":\"button\",\"jsFunc\":\"publish\"}]}");
		List<View> tabs = bottomTabs(screen);
		tabs.get(0).performClick();
		assertEquals("javascript:publish()", lastJs(screen));

		screen.findViewById(R.id.ctw_menu).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(menu, 0, 0);
		assertEquals("javascript:share()", lastJs(screen));

		tabs.get(1).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		assertEquals("放弃编辑?", ((TextView) confirm.getContentView().findViewById(R.id.title)).getText().toString());
		assertFalse(screen.isFinishing());
		confirm.getContentView().findViewById(R.id.confirm).performClick();
		assertTrue(screen.isFinishing());
	}
}
