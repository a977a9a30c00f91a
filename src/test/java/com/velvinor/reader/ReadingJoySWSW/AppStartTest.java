package com.velvinor.reader.ReadingJoySWSW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.maintab.view.BookShelfTab;
import cn.velvinor.user.UserSession;

import com.obletec.sdk.util.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import example.appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part of the start: launches the manifest's MAIN/LAUNCHER activity the way Android
 * would (Robolectric creates the Application first), lets the splash's own handlers and timers run
 * on, follows each activity it starts, prints what shows and saves a screenshot of each screen
 * under target/. The app's servers are the stand-in of stubs/example/appserver, started first and
 * reached as the HTTP proxy of the app's requests (the CM SDK's client has its own server setting).
 * Run it with: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherReachesMainTab() throws Exception {
		HttpServer server = AppServer.start(new File("stubs/example/appserver/data"));
		String sdkServer = ServerConfig.getServerUrl();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ServerConfig.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sdkapi");
		try {
			launch();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			ServerConfig.setServerUrl(sdkServer);
			server.stop(0);
		}
	}

	private void launch() throws Exception {
		// The phone's storage: mounted, with room to spare (Robolectric's default is none).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		int screen = 0;
		for (; intent != null && screen < 5; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			show(activity, screen);
			intent = null;
			for (int second = 0; second < 10 && intent == null; second++) {
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				intent = shadowOf(app).getNextStartedActivity();
			}
			if (intent != null && intent.getComponent() == null) {
				intent = null;
			}
		}
		assertEquals("cn.velvinor.maintab.activity.MainTab", activity.getClass().getName());
		System.out.println("   user: " + UserSession.getUSER() + ", featured page copy: "
				+ new File(AppStoragePaths.pageCacheDir + "mobile/webview/bookIndex/recommand_index.html").exists());
		// MainTab opens on the app's default entry, the book city; a tap on the bar's first tab shows the shelf.
		((ViewGroup) activity.findViewById(R.id.maintab_tab_bar)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		show(activity, screen);
		assertTrue(MainTabSwitcher.getInstance().getCurrentView() instanceof BookShelfTab);
	}

	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("   screenshot: " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
