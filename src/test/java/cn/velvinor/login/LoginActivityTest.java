package cn.velvinor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvinor.reader.ReadingJoySWSW.wxapi.WXEntryActivity;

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
	public void weChatCodeIsSentToTheServerAndTheReplyClosesTheDialog() throws Exception {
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
		assertTrue(login.loadingDialog.isShowing());
		// The sync server is out of reach: its error answer (5453) closes the dialog.
		for (int i = 0; i < 100 && login.loadingDialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertFalse(login.loadingDialog.isShowing());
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
