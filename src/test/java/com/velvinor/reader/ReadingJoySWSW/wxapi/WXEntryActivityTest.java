package com.velvinor.reader.ReadingJoySWSW.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.velvinor.tabview.util.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** WeChat's answers as WeChat delivers them to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static Intent answer(int type, int errCode) {
		Intent intent = new Intent();
		intent.putExtra("_wxapi_command_type", type);
		intent.putExtra("_wxapi_baseresp_errcode", errCode);
		return intent;
	}

	private static Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				found = sent;
			}
		}
		return found;
	}

	@Test
	public void signInCodeIsBroadcastToTheLogin() {
		Intent intent = answer(1, 0);
		intent.putExtra("_wxapi_sendauth_resp_token", "AUTHCODE");
		intent.putExtra("_wxapi_sendauth_resp_state", "wechat_login");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		Intent sent = lastBroadcast("cn.velvinor.login.aciton");
		assertTrue(sent.getBooleanExtra("isGetCodeSuccess", false));
		assertEquals("AUTHCODE", sent.getStringExtra("code"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void refusedSignInSendsNoCode() {
		Intent intent = answer(1, -4);
		intent.putExtra("_wxapi_sendauth_resp_state", "wechat_login");
		Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
		Intent sent = lastBroadcast("cn.velvinor.login.aciton");
		assertFalse(sent.getBooleanExtra("isGetCodeSuccess", true));
		assertFalse(sent.hasExtra("code"));
	}

	private static int broadcastCount(String action) {
		int n = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void secondSignInAnswerToTheOpenScreenIsBroadcastOnce() {
		Intent first = answer(1, 0);
		first.putExtra("_wxapi_sendauth_resp_token", "CODE1");
		first.putExtra("_wxapi_sendauth_resp_state", "wechat_login");
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, first).setup();
		assertEquals(1, broadcastCount("cn.velvinor.login.aciton"));
		Intent second = answer(1, 0);
		second.putExtra("_wxapi_sendauth_resp_token", "CODE2");
		second.putExtra("_wxapi_sendauth_resp_state", "wechat_login");
		controller.newIntent(second);
		assertEquals(2, broadcastCount("cn.velvinor.login.aciton"));
		assertEquals("CODE2", lastBroadcast("cn.velvinor.login.aciton").getStringExtra("code"));
	}

	@Test
	public void shareResultIsBroadcastWithItsCode() {
		Robolectric.buildActivity(WXEntryActivity.class, answer(2, -2)).setup();
		Intent sent = lastBroadcast(ShareHelper.wechatShareAction);
		assertEquals(2, sent.getIntExtra("type", 0));
		assertEquals(-2, sent.getIntExtra("errCode", 0));
	}
}
