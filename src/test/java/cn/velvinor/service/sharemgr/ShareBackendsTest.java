package cn.velvinor.service.sharemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareBackendsTest {
	int code = -100;
	String message;
	final ShareCallback callback = new ShareCallback() {
		public void onShareResult(int c, String msg) {
			code = c;
			message = msg;
		}
	};

	@Before
	public void setUp() {
		ShareBase.callback = null;
	}

	@Test
	public void wechatAnswerComesBackToEntryActivity() {
		Application app = RuntimeEnvironment.getApplication();
		new ShareManager(app).shareText(app, 0, "title", "some text", callback);
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertNotNull(answer);
		assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
		assertEquals(2, answer.getIntExtra("_wxapi_command_type", 0));
		assertEquals(-5, answer.getIntExtra("_wxapi_baseresp_errcode", 0));
	}

	@Test
	public void qqShareWithoutQqReportsFailure() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ShareManager(activity).shareText(activity, 5, "title", "text", callback);
		assertEquals(1, code);
	}

	/** Opens the Weibo sign-in screen as the share manager does, with this test's callback. */
	ShareSinaWBActivity openSinaSignIn(Application app) {
		new ShareManager(app);
		ShareBase.callback = callback;
		Intent intent = new Intent(app, ShareSinaWBActivity.class);
		intent.putExtra("appkey", "k");
		intent.putExtra("redirectUrl", "http://r");
		intent.putExtra("scope", "s");
		return Robolectric.buildActivity(ShareSinaWBActivity.class, intent).create().get();
	}

	@Test
	public void sinaSignInSavesToken() {
		Application app = RuntimeEnvironment.getApplication();
		ShareSinaWBActivity activity = openSinaSignIn(app);
		// no Weibo app here: the web sign-in is not available and the activity reports the failure
		assertEquals(1, code);
		Bundle values = new Bundle();
		values.putString("uid", "42");
		values.putString("access_token", "tok");
		values.putString("expires_in", "3600");
		new SinaAuthActivityListener(activity).m(values);
		assertEquals(0, code);
		assertEquals("tok", WeiboTokenStore.load(app).getToken());
		assertTrue(new SinaShareManager("k", "http://r").hasValidSession());
	}

	@Test
	public void sinaSignInWithoutTokenReportsFailure() {
		Application app = RuntimeEnvironment.getApplication();
		ShareSinaWBActivity activity = openSinaSignIn(app);
		code = -100;
		// an answer carrying no access_token or expires_in
		Bundle values = new Bundle();
		values.putString("uid", "42");
		new SinaAuthActivityListener(activity).m(values);
		assertEquals(1, code);
		assertEquals("", WeiboTokenStore.load(app).getToken());
	}

	@Test
	public void tencentWeiboSignInReturnsToken() {
		Application app = RuntimeEnvironment.getApplication();
		new ShareManager(app);
		ShareBase.callback = callback;
		Intent intent = new Intent(app, ShareTXWBActivity.class);
		intent.putExtra("authorize", true);
		intent.putExtra("id", "appid");
		intent.putExtra("secret", "secret");
		intent.putExtra("redirectUri", "http://r/cb");
		ShareTXWBActivity activity = Robolectric.buildActivity(ShareTXWBActivity.class, intent).create().get();
		Intent authorize = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(OAuthV2AuthorizeWebView.class.getName(), authorize.getComponent().getClassName());
		OAuthV2 oauth = (OAuthV2) authorize.getSerializableExtra("oauth");
		oauth.setAccessToken("tok");
		oauth.setOpenid("open");
		Intent data = new Intent();
		data.putExtra("oauth", oauth);
		shadowOf(activity).receiveResult(authorize, 2, data);
		ShadowLooper.idleMainLooper();
		assertEquals(1, code);
		assertEquals(ShareStrings.getStr(14), message);
		assertTrue(new File(app.getFilesDir(), "txwb_oauth").exists());
		assertTrue(new TencentWeiboShare("appid", "secret", "http://r/cb").isAuthorized());
	}

	@Test
	public void tencentWeiboPostThatCannotBeSentReportsFailure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new ShareManager(app);
		ShareBase.callback = callback;
		OAuthV2 oauth = new OAuthV2("http://r/cb");
		oauth.setAccessToken("tok");
		ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("txwb_oauth", 0));
		out.writeObject(oauth);
		out.close();
		// The proxy is a port of this machine that nothing listens on: the post gets no connection.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			new TencentWeiboShare("appid", "secret", "http://r/cb").shareText("title", "text");
			for (int i = 0; i < 250 && code == -100; i++) {
				Thread.sleep(20);
			}
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		assertEquals(-1, code);
	}
}
