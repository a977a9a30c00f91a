package cn.velvinor.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.ui.R;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The sync server answers from 127.0.0.1, reached as the HTTP proxy of the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	final List<String> forms = new CopyOnWriteArrayList<String>();
	final List<Integer> done = new CopyOnWriteArrayList<Integer>();
	final List<Integer> failed = new CopyOnWriteArrayList<Integer>();
	HttpServer server;
	Application app;
	/** The stand-in's reply to the groups/books/bookmarks request. */
	String groups = GROUPS;
	/** The stand-in's reply to the knowledge-favourites request. */
	String favs = FAVS;

	static final String SETTINGS = "{\"serSynVersion\":9,\"status\":\"ok\",\"msg\":\"\",\"setting\":{\"shelfName\":\"云书架\","
			+ "\"shelfStyle\":\"social\",\"entryPosition\":\"shelf\",\"cloudSynMode\":\"wifi\"}}";
	static final String FAVS = "{\"flag\":1,\"serSynVersion\":5,\"collections\":[{\"id\":\"k2\",\"content\":\"c\",\"userId\":\"u1\","
			+ "\"imgUrl\":\"\",\"epubUrl\":\"\",\"sourceUrl\":\"\",\"publish\":0,\"open\":1,\"userLogo\":\"\",\"nickName\":\"n\","
			+ "\"cdate\":\"d\",\"title\":\"t\",\"richText\":\"\",\"sortList\":[{\"name\":\"s\"}]}]}";
	static final String GROUPS = "{\"tag\":177,\"flag\":1}{\"tag\":140,\"flag\":1,\"status\":\"ok\",\"serSynVersion\":2,"
			+ "\"data\":[{\"bookId\":\"c1\",\"name\":\"云书\",\"sortId\":1}]}{\"tag\":153,\"flag\":1}";

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				String posted = URLDecoder.decode(in.hasNext() ? in.next() : "", "UTF-8");
				forms.add(ex.getRequestURI() + " " + posted);
				byte[] body = (ex.getRequestURI().toString().contains("synCollection") ? favs : posted.contains("tag=144") ? SETTINGS : posted.contains("\"tag\":\"177\"") ? groups : "{}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "USER", "u1");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		CloudSyncManager.shutdown();
	}

	void waitForEnd() throws Exception {
		for (int i = 0; i < 200 && !done.contains(0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(forms.toString(), done.contains(0));
	}

	/** Runs one sync with the stand-in: done gets the steps reported done, failed those reported failed. */
	CloudSyncManager sync() throws Exception {
		CloudSyncManager manager = CloudSyncManager.getReadyInstance();
		manager.setCallbackHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					done.add(msg.what);
				} else if (msg.arg1 == 2) {
					failed.add(msg.what);
				}
			}
		});
		manager.startSync();
		waitForEnd();
		return manager;
	}

	@Test
	public void syncRunsEveryStepWithTheServerAndWifiStartsTheNext() throws Exception {
		cn.velvinor.provider.sync.CloudSyncDao.getInstance().markAdded("k1");
		CloudSyncManager manager = sync();
		assertTrue(done.toString(), done.contains(144) && done.contains(123) && done.contains(999));
		String all = forms.toString();
		for (String step : new String[] { "tag=144", "\"tag\":\"177\"", "\"tag\":\"140\"", "\"tag\":\"153\"", "tag=152", "tag=180" }) {
			assertTrue(step, all.contains(step));
		}
		// The knowledge-favourite step sends the local marks and stores the server's list and version.
		assertTrue(all, all.matches("(?s).*synCollection.*krId.*k1.*"));
		assertEquals(5, cn.velvinor.provider.sync.CloudSyncDao.getInstance().getVersion("RssFavorite"));
		assertEquals("wifi", manager.getModeSync().getCloudOption());

		// With Wi-Fi sync chosen on the server, a Wi-Fi connection starts the next sync.
		int before = forms.size();
		manager.setCallbackHandler(null);
		ReadingJoyApp.isLogEnabled = false;
		new networkChangedBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		for (int i = 0; i < 100 && forms.size() == before; i++) {
			Thread.sleep(50);
		}
		assertTrue(forms.size() > before);
	}

	@Test
	public void serversBooksAreShelvedWhenTheGroupsPartEndsInANestedObject() throws Exception {
		groups = GROUPS.replace("{\"tag\":177,\"flag\":1}", "{\"tag\":177,\"flag\":1,\"style\":{\"color\":\"1A2B3C\"}}");
		ReflectionHelpers.setStaticField(CloudSyncManager.class, "instance", null);
		sync();
		assertEquals("云书", new BookDao().getCloudBooks(app, "u1").get(0).name);
	}

	@Test
	public void pendingFavouriteStaysPendingWhenTheFavouritesReplyHasFlag0() throws Exception {
		favs = "{\"flag\":0}";
		cn.velvinor.provider.sync.CloudSyncDao.getInstance().markAdded("k1");
		sync();
		// the favourites step is reported (as failed) and the local mark is still there to send next time
		assertTrue(failed.toString(), failed.contains(999));
		android.database.Cursor pending = cn.velvinor.provider.sync.CloudSyncDao.getInstance().queryCurrentUserRecords();
		assertEquals(1, pending.getCount());
		pending.close();
	}

	@Test
	public void settingsSwitchedOffStayOffAfterASyncWithTheServerStandIn() throws Exception {
		HttpServer standIn = cn.velvinor.service.webapi.BridgeTest.appServer();
		try {
			java.net.URL register = new java.net.URL("http://127.0.0.1:" + standIn.getAddress().getPort() + "/mobile/serverx/android/5.8?tag=8");
			UserSession.setUser(new org.json.JSONObject(new String(register.openStream().readAllBytes(), "UTF-8"))
					.getJSONObject("miverelUser").getString("userId"));
			CloudSettingsManager settings = new CloudSettingsManager(app);
			// the user's first sync stores the server's settings; the user then switches three off and syncs again
			for (int sync = 0; sync < 2; sync++) {
				if (sync == 1) {
					settings.setWifiUpdateOnly(false);
					settings.setUpdateStartLogo(false);
					settings.setAuthority(false);
				}
				done.clear();
				CloudSyncManager.getReadyInstance().setCallbackHandler(new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						if (msg.arg1 == 1) {
							done.add(msg.what);
						}
					}
				});
				CloudSyncManager.getReadyInstance().startSync();
				waitForEnd();
			}
			assertFalse(settings.isWifiUpdateOnly());
			assertFalse(settings.isUpdateStartLogo());
			assertFalse(settings.isAuthority());
		} finally {
			standIn.stop(0);
		}
	}

	@Test
	public void shelfMenuSyncSendsTheShelfAndShelvesTheServersBooks() throws Exception {
		// the sync manager of this test's app, as a fresh start makes it (the singleton outlives earlier tests' apps)
		ReflectionHelpers.setStaticField(CloudSyncManager.class, "instance", null);
		BookListItem mine = new BookListItem();
		mine.bookId = "b1";
		new BookDao().insertBook(app, "u1", mine);
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		ComBinedBookShelfView shelf = new ComBinedBookShelfView(activity, null);
		shelf.init();
		activity.setContentView(shelf.getView());
		// the home shelf's menu: 同步书架
		shelf.getView().findViewById(R.id.home_menu).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shelf_group_popup_menu_menu_list))
				.performItemClick(null, 0, 0);
		for (int i = 0; i < 200 && new BookDao().queryBook(app, "c1", "u1") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the shelf's books went up with the books step, and the server's book is on the cloud shelf
		assertTrue(forms.toString(), forms.toString().matches("(?s).*\"tag\":\"140\".*b1.*"));
		assertEquals("云书", new BookDao().getCloudBooks(app, "u1").get(0).name);
		// only the user's first sync starts silently
		for (int i = 0; i < 200 && CloudSyncManager.getReadyInstance().isSyncing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shelf.getView().findViewById(R.id.home_menu).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shelf_group_popup_menu_menu_list))
				.performItemClick(null, 0, 0);
		assertEquals("开始同步...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
