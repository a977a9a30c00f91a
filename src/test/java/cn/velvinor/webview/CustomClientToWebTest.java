package cn.velvinor.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.webapi.BridgeTest;

import com.sun.net.httpserver.HttpServer;
import com.velvinor.reader.ReadingJoySWSW.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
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

	HttpServer server;
	final List<String> requests = new CopyOnWriteArrayList<String>();
	final List<String> bodies = new CopyOnWriteArrayList<String>();

	@Before
	public void storage() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] body = "{\"flag\":1,\"url\":\"http://img.example/1.jpg\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("refused") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static void waitFor(CustomClientToWeb screen, String js) throws InterruptedException {
		for (int i = 0; i < 100 && !String.valueOf(lastJs(screen)).startsWith(js); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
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

	@Test
	public void menuButtonOpensItsSubmenuOnTheFirstTap() {
		CustomClientToWeb screen = open("{\"screenType\":\"button\",\"title\":\"书评\",\"closeConf\":false,\"closeStr\":\"\","
				+ "\"url\":\"http://a.example/m\",\"buttons\":[{\"name\":\"更多\",\"type\":\"menu\","
				+ "\"submenu\":[{\"name\":\"收藏\",\"jsFunc\":\"collect\"},{\"name\":\"举报\",\"jsFunc\":\"report\"}]}]}");
		bottomTabs(screen).get(0).performClick();
		PopupWindow submenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(submenu);
		assertTrue(submenu.isShowing());
		ListView list = (ListView) submenu.getContentView().findViewById(R.id.pulldown_list);
		list.performItemClick(list, 1, 1);
		assertEquals("javascript:report()", lastJs(screen));
	}

	@Test
	public void groupChatAndMessageScreensSendWhatIsTypedAndReloadThePage() throws Exception {
		HttpServer app = BridgeTest.appServer();
		try {
			for (String to : new String[] { "\"group_id\":\"g1\"", "\"who\":\"u2\"" }) {
				CustomClientToWeb screen = open("{\"screenType\":\"button\",\"title\":\"群聊\",\"url\":\"http://a.example/g\","
						+ to + ",\"buttons\":[]}");
				assertEquals(View.GONE, screen.findViewById(R.id.ctw_input_panel).getVisibility());
				screen.findViewById(R.id.ctw_input_toggle).performClick();
				assertEquals(View.VISIBLE, screen.findViewById(R.id.ctw_input_panel).getVisibility());
				((EditText) screen.findViewById(R.id.ctw_input_edit)).setText("hello");
				screen.findViewById(R.id.ctw_input_send).performClick();
				waitFor(screen, "javascript:scroll()");
				assertEquals("javascript:scroll()", lastJs(screen));
			}
		} finally {
			app.stop(0);
		}
	}

	@Test
	public void pickedImageIsUploadedAndAnswersThePage() throws Exception {
		CustomClientToWeb screen = open("{\"screenType\":\"button\",\"title\":\"T\",\"url\":\"http://a.example/p\",\"buttons\":[]}");
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call",
				"{\"appFunc\":\"upload_image\",\"data\":{\"url\":\"http://u.example/up\",\"jsFunc\":\"onImage\"}}", "1");
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = File.createTempFile("pic", ".jpg");
		java.nio.file.Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(screen, "javascript:onImage(");
		assertEquals("javascript:onImage('http://img.example/1.jpg', 'data:image/jpg;base64,AQID')", lastJs(screen));
		assertTrue(requests.toString(), requests.contains("http://u.example/up"));

		// a refused logo upload closes its loading dialog
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call",
				"{\"appFunc\":\"set_logo\",\"data\":{\"url\":\"http://u.example/refused\"}}", "1");
		pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		for (int i = 0; i < 100 && screen.dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(requests.toString(), requests.contains("http://u.example/refused"));
		assertFalse(screen.dialog.isShowing());
	}

	@Test
	public void publishPostsAndReloadsThePage() throws Exception {
		CustomClientToWeb screen = open("{\"screenType\":\"button\",\"title\":\"T\",\"url\":\"http://a.example/t\",\"buttons\":[]}");
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call",
				"{\"appFunc\":\"publish\",\"data\":{\"url\":\"http://u.example/topic\",\"params\":{\"content\":\"hi\"}}}", "2");
		waitFor(screen, "javascript:scroll()");
		assertEquals("javascript:scroll()", lastJs(screen));
		assertTrue(requests.toString(), requests.contains("http://u.example/topic"));

		// a refused publish closes the loading dialog with 发布失败
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call",
				"{\"appFunc\":\"publish\",\"data\":{\"url\":\"http://u.example/refused\",\"params\":{\"content\":\"hi\"}}}", "2");
		waitForToast(screen.getString(R.string.publish_fail));
		assertFalse(screen.loadingDialog.isShowing());
	}

	@Test
	public void knowledgeNoteIsPostedWithOrWithoutPhotosAndARefusalIsShown() throws Exception {
		CustomClientToWeb screen = open("{\"screenType\":\"button\",\"title\":\"T\",\"url\":\"http://a.example/k\",\"buttons\":[]}");
		String call = "{\"appFunc\":\"commit_knowledge_content\",\"data\":{\"commit_url\":\"http://u.example/%s\","
				+ "\"tag\":\"读书\",\"competence\":1}}";
		// no draft: a plain post
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call", String.format(call, "note"), "1");
		waitForToast("发表成功");
		assertTrue(requests.toString(), requests.get(0).startsWith("http://u.example/note?"));
		assertTrue(bodies.get(0), bodies.get(0).contains("competence=1"));
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call", String.format(call, "refused"), "1");
		waitForToast("发表失败");
		org.robolectric.shadows.ShadowToast.reset();

		// a draft with a photo: the text, category and title go with the photo
		File picture = File.createTempFile("pic", ".jpg");
		File draft = new File(cn.velvinor.app.AppStoragePaths.contentDraftFile);
		draft.getParentFile().mkdirs();
		String note = "{\"text\":\"正文\",\"pic\":[{\"imgPath\":\"content://com.velvinor.reader.ReadingJoySWSW.fileProvider"
				+ picture.getPath() + "\"}],\"title\":\"标题\"}";
		java.nio.file.Files.write(draft.toPath(), note.getBytes("UTF-8"));
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call", String.format(call, "note"), "1");
		waitForToast("发表成功");
		String body = bodies.get(bodies.size() - 1);
		assertTrue(body, body.contains(java.net.URLEncoder.encode("标题", "UTF-8")));
		assertTrue(body, body.contains(java.net.URLEncoder.encode("正文", "UTF-8")));
		assertFalse(draft.exists());

		java.nio.file.Files.write(draft.toPath(), note.getBytes("UTF-8"));
		BridgeTest.prompt(screen.tabController.getCurrentPage().getWebView(), "native_call", String.format(call, "refused"), "1");
		waitForToast("发表失败");
	}
}
