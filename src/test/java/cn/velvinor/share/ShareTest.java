package cn.velvinor.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvinor.reader.ReadingJoySWSW.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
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
import org.robolectric.shadows.ShadowToast;

/** The comment and statistics servers answer from 127.0.0.1, reached as the HTTP proxy of the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private HttpServer server;
	final List<String> requests = new CopyOnWriteArrayList<String>();
	IydBaseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String uri = ex.getRequestURI().toString();
				Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				String form = URLDecoder.decode(in.hasNext() ? in.next() : "", "UTF-8");
				requests.add(uri + " " + form);
				if (uri.endsWith(".png")) {
					answer(ex, png());
					return;
				}
				String answer = uri.contains("add_comment") ? "{\"status\":\"ok\"}"
						: uri.contains("/custom/comment") ? "{\"flag\":1,\"msg\":\"评论成功\"}" : "{}";
				answer(ex, answer.getBytes("UTF-8"));
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
	}

	static void answer(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	String waitFor(String part) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String r : requests) {
				if (r.contains(part)) {
					for (int j = 0; j < 10; j++) {
						Thread.sleep(30);
						shadowOf(Looper.getMainLooper()).idle();
					}
					return r;
				}
			}
			Thread.sleep(50);
		}
		fail("no request with " + part + " in " + requests);
		return null;
	}

	/** The WeChat answer that the stand-in hands to WXEntryActivity, which broadcasts it to the share pages. */
	void wechatAnswers() throws Exception {
		waitFor(".png");
		Intent toWx = shadowOf(ReadingJoyApp.iydSysApp).getNextStartedActivity();
		while (toWx != null && !toWx.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
			toWx = shadowOf(ReadingJoyApp.iydSysApp).getNextStartedActivity();
		}
		assertNotNull(toWx);
		Robolectric.buildActivity(WXEntryActivity.class, toWx).create();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Object show(Class clazz, Bundle args) {
		activity.showIydFragment(clazz, clazz.getName(), true, args);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragment(clazz.getName());
	}

	@Test
	public void reviewIsPostedThenSharedToWechatAndTheResultIsReported() throws Exception {
		Bundle args = new Bundle();
		args.putString("id", "b7");
		args.putString("bookName", "山海经");
		args.putString("spreadUrl", "http://www.bookshare.example/share?bookid=b7");
		args.putString("icon", "http://img.example/b7.png");
		ShareFragment page = (ShareFragment) show(ShareFragment.class, args);
		page.sendButton.performClick();
		assertEquals("对不起，输入不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isEmpty());

		page.commentInput.setText("好书");
		assertEquals("138", page.wordCountView.getText().toString());
		page.rootView.findViewById(2131230789).performClick();
		AdapterView grid = (AdapterView) page.rootView.findViewById(2131230791);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		page.sendButton.performClick();
		String post = waitFor("add_comment");
		assertTrue(post, post.contains("comment_content=好书") && post.contains("score=5") && post.contains("book_id=b7"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		wechatAnswers();
		String report = waitFor("share_result=0");
		assertTrue(report, report.contains("type=wechat") && report.contains("book_id=b7"));
	}

	@Test
	public void customCommentGoesToTheCommentUrlAndTellsThePage() throws Exception {
		Bundle args = new Bundle();
		args.putString("subject", "knowledge");
		args.putString("comment_url", "http://forum.example/custom/comment?kid=3");
		args.putString("comment_success_action", "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"reload_specified_webview\","
				+ "\"data\":{\"urlArray\":[{\"url\":\"http://k.example/page\"}]}}}");
		ShareCommentFragment page = (ShareCommentFragment) show(ShareCommentFragment.class, args);
		page.contentInput.setText("说得好");
		page.sendButton.performClick();
		String post = waitFor("/custom/comment");
		assertTrue(post, post.contains("kid=3") && post.contains("content=说得好"));
		boolean reloaded = false;
		for (Intent sent : shadowOf(ReadingJoyApp.iydSysApp).getBroadcastIntents()) {
			reloaded |= "com.velvinor.readingjoy.reload_webview".equals(sent.getAction());
		}
		assertTrue(reloaded);
	}

	@Test
	public void reviewAndCommentInputsTakeNoMoreThanTheCountedLength() {
		String text = new String(new char[200]).replace('\0', '字');
		Bundle args = new Bundle();
		args.putString("id", "b7");
		args.putString("bookName", "山海经");
		ShareFragment review = (ShareFragment) show(ShareFragment.class, args);
		review.commentInput.setText(text);
		assertEquals(140, review.commentInput.getText().length());
		assertEquals("0", review.wordCountView.getText().toString());

		args = new Bundle();
		args.putString("comment_url", "http://forum.example/custom/comment?kid=3");
		ShareCommentFragment comment = (ShareCommentFragment) show(ShareCommentFragment.class, args);
		comment.contentInput.setText(text);
		assertEquals(140, comment.contentInput.getText().length());
		assertEquals("0", comment.wordCountView.getText().toString());
	}

	@Test
	public void share2RemembersThePlatformAndRefusesOverlongWeiboText() throws Exception {
		Bundle args = new Bundle();
		args.putString("msg", "推荐一本书");
		args.putString("subject", "book");
		args.putString("id", "b9");
		args.putString("title", "《书》");
		args.putString("spreadUrl", "http://www.bookshare.example/share?bookid=b9");
		args.putString("icon", "http://img.example/b9.png");
		cn.velvinor.share2.ShareFragment page = (cn.velvinor.share2.ShareFragment) show(cn.velvinor.share2.ShareFragment.class, args);
		AdapterView grid = (AdapterView) page.getView().findViewById(2131230791);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		page.contentEdit.setText(new String(new char[141]).replace('\0', '字'));
		page.getView().findViewById(2131230792).performClick();
		assertEquals("对不起，不能超过140个字", ShadowToast.getTextOfLatestToast());

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		page.contentEdit.setText("推荐一本书");
		page.getView().findViewById(2131230792).performClick();
		wechatAnswers();
		String report = waitFor("type=wechat");
		assertTrue(report, report.contains("share_result=0") && report.contains("action=book.share"));

		activity.getSupportFragmentManager().beginTransaction().remove(page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		cn.velvinor.share2.ShareFragment again = (cn.velvinor.share2.ShareFragment) show(cn.velvinor.share2.ShareFragment.class, args);
		assertEquals(1, again.selectedPlatform);
	}
}
