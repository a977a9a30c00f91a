package cn.velvinor.ui.userguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class UserLikeChoicesActivityTest {

	@Test
	public void choiceIsSavedAndMainTabOpens() {
		UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class).setup().get();
		// the first-run form shows its header and tip
		assertTrue(activity.findViewById(R.id.tip_text).isShown());
		// and the options to pick from
		assertTrue(activity.findViewById(R.id.female).isShown());
		assertFalse(activity.confirmButton.isEnabled());
		activity.findViewById(R.id.female).performClick();
		assertTrue(activity.confirmButton.isEnabled());
		assertEquals(1, ReadingJoyApp.iydSysConfig.getInt("UserLikeBookChoice", -1));
		activity.openMainTab(activity.selectedChoice);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.velvinor.maintab.activity.MainTab", next.getComponent().getClassName());
	}

	@Test
	public void fromTheChooseMyLikePageConfirmSavesAndCloses() throws Exception {
		// the guide's server answers from 127.0.0.1, reached as the HTTP proxy of the app's requests
		final List<String> queries = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mobile/webview/swsw/select/like", ex -> {
			queries.add(ex.getRequestURI().getQuery());
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			// as the bridge's choose_my_like opens it
			Intent open = new Intent().putExtra("isFromChooseMyLikePage", "true");
			UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class, open).setup().get();
			activity.findViewById(R.id.male).performClick();
			activity.findViewById(R.id.confirm).performClick();
			assertEquals(4, ReadingJoyApp.iydSysConfig.getInt("UserLikeBookChoice", -1));
			assertTrue(activity.isFinishing());
			// the choice reaches the server, its label UTF-8 encoded
			for (int i = 0; i < 100 && queries.isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertTrue(queries.toString(), queries.size() == 1 && queries.get(0).startsWith("action=save&label=男生&"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void fromTheChooseMyLikePageConfirmWithoutATapKeepsTheStoredChoice() {
		// "other" (5) is stored locally only, so no request leaves the app
		ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", 5);
		Intent open = new Intent().putExtra("isFromChooseMyLikePage", "true");
		UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class, open).setup().get();
		activity.findViewById(R.id.confirm).performClick();
		assertEquals(5, ReadingJoyApp.iydSysConfig.getInt("UserLikeBookChoice", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void confirmShelvesTheChosenGroupsPresetBooks() throws Exception {
		UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class).setup().get();
		activity.findViewById(R.id.female).performClick();
		activity.confirmButton.performClick();
		// group 1 is books 75334, 76607 and 76686, imported from the assets on a worker thread
		for (int i = 0; i < 60 && new BookDao().queryBooks(activity, UserSession.getUSER()).size() < 3; i++) {
			Thread.sleep(50);
		}
		assertEquals(3, new BookDao().queryBooks(activity, UserSession.getUSER()).size());
		assertNotNull(new BookDao().queryBook(activity, "76607", UserSession.getUSER()));
	}

	@Test
	public void nothingChosenOpensNothing() {
		UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class).setup().get();
		activity.openMainTab(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
