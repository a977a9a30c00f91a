package cn.velvinor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.velvinor.ui.SwitchUser;
import cn.velvinor.user.UserSession;

import com.sun.net.httpserver.HttpServer;
import com.velvinor.reader.ReadingJoySWSW.wxapi.WXEntryActivity;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login page's QQ, Weibo and WeChat choices, each through its stand-in, to the page's own result handling. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static LoginActivity open() {
		Intent intent = new Intent().putExtra("url", "http://s.bookapp.example/login").putExtra("title", "登录")
				.putExtra("ref", "shelf").putExtra("action", "login");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static String nativeCall(String func) {
		return "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"" + func + "\",\"ref\":\"r1\"}}";
	}

	private static void deliverToWxEntry(Intent answer) {
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weChatWithoutTheAppEndsAsFailed() {
		LoginActivity login = open();
		login.handleNativeCall(null, nativeCall("wechat_login"));
		WeChatLogin provider = (WeChatLogin) login.loginProvider;
		// The stand-in answers through the app's own WXEntryActivity, as WeChat does.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		deliverToWxEntry(answer);
		assertFalse(provider.result.success);
		assertEquals("wechat.action", provider.result.action);
		assertFalse(login.loadingDialog.isShowing());
	}

	@Test
	public void weChatCodeIsSentToTheServerAndItsReplySwitchesTheUser() throws Exception {
		// The sync server's answer comes from this machine, through the JVM's proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"flag\":1,\"loginUid\":\"u-wx\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			LoginActivity login = open();
			login.handleNativeCall(null, nativeCall("wechat_login"));
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Intent answer = new Intent();
			answer.putExtra("_wxapi_command_type", 1);
			answer.putExtra("_wxapi_baseresp_errcode", 0);
			answer.putExtra("_wxapi_sendauth_resp_token", "AUTHCODE");
			deliverToWxEntry(answer);
			WeChatLogin provider = (WeChatLogin) login.loginProvider;
			assertTrue(provider.result.success);
			assertEquals("AUTHCODE", provider.result.extra1);
			for (int i = 0; i < 100 && !"u-wx".equals(UserSession.getUSER()); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			// Another account signed in: the dialog closes and SwitchUser takes over.
			assertEquals("u-wx", UserSession.getUSER());
			assertFalse(login.loadingDialog.isShowing());
			assertEquals(SwitchUser.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void qqWithoutTheAppEndsAsFailed() {
		LoginActivity login = open();
		login.handleNativeCall(null, nativeCall("qq_login"));
		QqLoginProvider provider = (QqLoginProvider) login.loginProvider;
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(provider.result.success);
		assertEquals("qq.action", provider.result.action);
		assertFalse(login.loadingDialog.isShowing());
	}

	@Test
	public void weiboWebAuthorizationErrorEndsAsFailed() {
		LoginActivity login = open();
		login.handleNativeCall(null, nativeCall("weibo_login"));
		WeiboLoginProvider provider = (WeiboLoginProvider) login.loginProvider;
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(provider.result.success);
		assertEquals("onWeiboException", provider.result.description);
	}
}
