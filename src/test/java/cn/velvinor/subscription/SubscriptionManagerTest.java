package cn.velvinor.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.user.UserSession;
import cn.velvinor.webview.CustomClientToWeb;

import com.velvinor.reader.ReadingJoySWSW.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The subscription state fetched, stored and reported, and the banner that shows it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {
	private final List<Message> reported = new ArrayList<Message>();
	private final Handler ui = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			reported.add(Message.obtain(msg));
		}
	};

	@Test
	public void serverAnswerIsStoredAndReported() {
		UserSession.setUser("u5");
		SubscriptionManager manager = new SubscriptionManager(RuntimeEnvironment.getApplication(), "u5");
		manager.start(ui);
		// The server's answer to request 0, as HttpRequester hands it over.
		manager.handler.handleMessage(Message.obtain(null, 0, 1, 200,
				"{\"flag\":1,\"startDate\":1000,\"expireDate\":2000,\"timestamp\":1500}"));
		shadowOf(Looper.getMainLooper()).idle();
		SubscriptionInfo stored = SubscriptionManager.loadSubscription("u5");
		assertTrue(stored.subscribed);
		assertEquals(2000, stored.expireDate);
		Message last = reported.get(reported.size() - 1);
		assertEquals(1, last.what);
		assertTrue(((SubscriptionInfo) last.obj).subscribed);
	}

	@Test
	public void otherFlagStoresNoSubscription() {
		UserSession.setUser("u6");
		SubscriptionManager manager = new SubscriptionManager(RuntimeEnvironment.getApplication(), "u6");
		manager.saveSubscription(SubscriptionManager.loadSubscription("u6"));
		manager.handler.handleMessage(Message.obtain(null, 0, 1, 200, "{\"flag\":0}"));
		SubscriptionInfo stored = SubscriptionManager.loadSubscription("u6");
		assertFalse(stored.subscribed);
		assertEquals(0, stored.expireDate);
	}

	@Test
	public void offlineReportsFailureWithoutRequest() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SubscriptionManager manager = new SubscriptionManager(app, "u7");
		manager.start(ui);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, reported.get(0).what);
		assertEquals(null, manager.serverRequester);
	}

	@Test
	public void bannerShowsItsTypeAndOpensTheMemberPage() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(app);
		ImageView crown = new ImageView(app);
		crown.setId(R.id.subscription_crown_icon);
		TextView text = new TextView(app);
		text.setId(R.id.subscription_banner_text);
		ImageView discount = new ImageView(app);
		discount.setId(R.id.subscription_discount_icon);
		container.addView(crown);
		container.addView(text);
		container.addView(discount);
		SubscriptionBannerInfo info = new SubscriptionBannerInfo();
		info.type = "crown";
		info.multiLine = true;
		info.firstLine = "包月会员";
		info.secondLine = "畅读全场";

		new SubscriptionBannerView().bind(container, container, info, "recharge_quick", app);
		assertEquals("包月会员\n畅读全场", text.getText().toString());
		assertEquals(View.VISIBLE, crown.getVisibility());
		assertEquals(View.GONE, discount.getVisibility());

		container.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomClientToWeb.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("jsonInfo").length() > 0);
	}
}
