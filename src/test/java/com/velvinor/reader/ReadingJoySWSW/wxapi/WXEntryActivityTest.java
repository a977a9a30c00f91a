package com.velvinor.reader.ReadingJoySWSW.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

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

	private static List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				found.add(sent);
			}
		}
		return found;
	}

	private static Intent lastBroadcast(String action) {
		List<Intent> found = broadcasts(action);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** A granted sign-in answer carrying code. */
	private static Intent signIn(String code) {
		Intent intent = answer(1, 0);
		intent.putExtra("_wxapi_sendauth_resp_token", code);
		intent.putExtra("_wxapi_sendauth_resp_state", "wechat_login");
		return intent;
	}

	@Test
	public void signInCodeIsBroadcastToTheLogin() {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, signIn("AUTHCODE")).setup().get();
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

	@Test
	public void secondSignInAnswerToTheOpenScreenIsBroadcastOnce() {
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, signIn("CODE1")).setup();
		assertEquals(1, broadcasts("cn.velvinor.login.aciton").size());
		controller.newIntent(signIn("CODE2"));
		assertEquals(2, broadcasts("cn.velvinor.login.aciton").size());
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
