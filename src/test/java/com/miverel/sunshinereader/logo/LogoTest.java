package com.miverel.sunshinereader.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.LoginFailFragment;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.http.ServiceConfig;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.webapi.BridgeTest;
import cn.velvinor.user.UserSession;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The splash, from its launch to MainTab, for a new and a known user, without storage and with the tips. */
@RunWith(RobolectricTestRunner.class)
public class LogoTest {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ServiceConfig.requestType = 0;
	}

	/** Runs the main looper (and the request threads' answers) until MainTab is started. */
	public static Intent waitForMainTab() throws InterruptedException {
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& MainTab.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void newUserIsRegisteredThenMainTabOpens() throws Exception {
		logo splash = Robolectric.buildActivity(logo.class).setup().get();
		// No stored user: the device request (5432) is the one sent.
		assertEquals(1, ServiceConfig.requestType);
		Intent main = waitForMainTab();
		assertNotNull(main);
		assertEquals(1, main.getIntExtra("TAG_TAB", -1));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void recreatedAfterMainTabStartedClosesWithoutRegistering() throws Exception {
		Bundle saved = new Bundle();
		saved.putBoolean("isInBookCity", true);
		logo splash = Robolectric.buildActivity(logo.class).setup(saved).get();
		assertTrue(splash.isFinishing());
		// A new user would otherwise send the device request (5432).
		assertEquals(0, ServiceConfig.requestType);
	}

	@Test
	public void knownUserChecksBindingThenMainTabOpens() throws Exception {
		UserSession.setUser("u100");
		Robolectric.buildActivity(logo.class).setup();
		// A stored user sends the bind check (5438) under its own tag, not the device request.
		assertEquals(0, ServiceConfig.requestType);
		assertEquals("u100", ServiceRequests.defaultTag);
		assertNotNull(waitForMainTab());
	}

	@Test
	public void userTheServerDoesNotKnowGetsTheLoginFailPage() throws Exception {
		UserSession.setUser("u404");
		HttpServer server = BridgeTest.appServer();
		try {
			Robolectric.buildActivity(logo.class).setup();
			MainTab tab = Robolectric.buildActivity(MainTab.class, waitForMainTab()).setup().get();
			LoginFailFragment fail = (LoginFailFragment) tab.getFragment("simple_common_fragment");
			String page = BridgeTest.fetch(shadowOf(fail.webView).getLastLoadedUrl());
			assertTrue(page, page.contains("u404"));
		} finally {
			BridgeTest.stop(server);
		}
	}

	@Test
	public void bookIdExtraGoesToTheShelfTab() throws Exception {
		Intent open = new Intent().putExtra("bookid", "b42");
		Robolectric.buildActivity(logo.class, open).setup();
		Intent main = waitForMainTab();
		assertEquals("b42", main.getStringExtra("bookid"));
		assertEquals(2, main.getIntExtra(logo.OUT_BOOK_FROM_KEY, -1));
	}

	@Test
	public void withoutStorageTheDialogStopsStartup() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		logo splash = Robolectric.buildActivity(logo.class).setup().get();
		assertTrue(splash.dia.isShowing());
		assertEquals(null, waitForMainTab());
		splash.dia.findViewById(com.velvinor.reader.ReadingJoySWSW.R.id.dialog_button_ok).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tipsDialogHoldsStartupUntilConfirmed() throws Exception {
		ReadingJoyApp.iydSysConfig.putString("LookNFeelshowtips", "true");
		logo splash = Robolectric.buildActivity(logo.class).setup().get();
		assertTrue(splash.tipsDialog.isShowing());
		assertEquals(null, waitForMainTab());
		splash.tipsDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("true".equals(ReadingJoyApp.iydSysConfig.getString("LookNFeelshowtips", "true")));
		assertNotNull(waitForMainTab());
	}
}
