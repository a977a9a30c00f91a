package cn.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.paymgr.PaymentManager;
import cn.velvinor.user.UserSession;
import cn.velvinor.webview.CustomClientToWeb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import example.appserver.AppServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The recharge screens against a billing and store server on 127.0.0.1; every payment stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	private static final String PRODUCT = "{\"id\":\"p1\",\"title\":\"50元\",\"desc\":\"d\",\"price\":\"50\",\"token\":\"5000\","
			+ "\"promo_title\":\"\",\"promo_token\":0,\"currency\":\"RMB\"}";
	private static final String MENU = "{\"helpInfo\":\"充值说明\",\"billingInfo\":[" + group("recharge_cards", "szx") + ","
			+ group("digital_cards", "junnet") + "," + group("alipay", "alipay") + "]}";
	private HttpServer server;
	private HttpServer standIn;
	private final Application app = RuntimeEnvironment.getApplication();

	private static String group(String key, String type) {
		return "{\"list_title\":\"" + key + "\",\"list_type\":\"" + key + "\",\"list\":[{\"type\":\"" + type
				+ "\",\"title\":\"" + type + "\",\"desc\":\"说明" + type + "\",\"promo_mode\":0,\"product\":[" + PRODUCT + "]}]}";
	}

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				String body = "{}";
				if (path.equals("/billing")) {
					body = MENU;
				} else if (path.endsWith("/switch")) {
					body = "{\"result\":{\"ucRecharge\":{\"showEntry\":\"true\",\"title\":\"为他人充值\"}}}";
				} else if (path.endsWith("/5.8")) {
					body = "{\"orderMsg\":\"om1\",\"msg\":\"开通会员\"}";
				}
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		PaymentManager.prepare(app, "http://127.0.0.1:" + port + "/billing", null, "m", "a", "u1");
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		if (standIn != null) {
			standIn.stop(0);
		}
	}

	private static void await(ListView list) throws InterruptedException {
		for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	private RechargeActivity openRecharge() throws InterruptedException {
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		await((ListView) activity.findViewById(R.id.recharge_list));
		return activity;
	}

	@Test
	public void channelsAreListedAndEachOpensItsScreen() throws Exception {
		RechargeActivity activity = openRecharge();
		ListView list = (ListView) activity.findViewById(R.id.recharge_list);
		assertEquals(3, list.getAdapter().getCount());
		Class<? extends android.app.Activity>[] screens = new Class[] { RechargeActivityInput.class, RechargeActivityCards.class, RechargeActivityConfirm.class };
		for (int i = 0; i < 3; i++) {
			shadowOf(list).performItemClick(i);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertFalse(Robolectric.buildActivity(screens[i], next).setup().get().isFinishing());
		}
	}

	@Test
	public void cardInputChecksItsFieldsAndThePaymentStaysUnpaid() throws Exception {
		openRecharge();
		Intent intent = new Intent(app, RechargeActivityInput.class).putExtra("flag", "recharge_cards");
		RechargeActivityInput input = Robolectric.buildActivity(RechargeActivityInput.class, intent).setup().get();
		View submit = input.findViewById(R.id.recharge_input_submit);
		submit.performClick();
		assertEquals("卡号或密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.recharge_input_account)).setText("1234567890");
		((EditText) input.findViewById(R.id.recharge_input_password)).setText("654321");
		((EditText) input.findViewById(R.id.recharge_input_amount)).setText("0");
		submit.performClick();
		assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.recharge_input_amount)).setText("50");
		submit.performClick();
		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals(RechargeActivityResult.class.getName(), result.getComponent().getClassName());
		assertEquals(0, result.getIntExtra("resultcode", -1));
		RechargeActivityResult screen = Robolectric.buildActivity(RechargeActivityResult.class, result).setup().get();
		for (int i = 0; i < 100 && screen.findViewById(R.id.tv_status).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			Thread.sleep(10);
		}
		assertEquals("未支付", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
	}

	@Test
	public void memberScreenListsTheChannelsForTheServersOrder() throws Exception {
		Intent intent = new Intent(app, RechargeActivityMember.class).putExtra("type", "vip").putExtra("pcode", "pc1");
		RechargeActivityMember member = Robolectric.buildActivity(RechargeActivityMember.class, intent).setup().get();
		ListView list = (ListView) member.findViewById(R.id.recharge_list);
		await(list);
		assertEquals("om1", member.pendingData);
		shadowOf(list).performItemClick(2);
		Intent next = shadowOf(member).getNextStartedActivity();
		assertEquals(RechargeActivityConfirm.class.getName(), next.getComponent().getClassName());
		assertEquals("om1", next.getStringExtra("extendedMsg"));
	}

	@Test
	public void historyAndWebPagesOpenAsFragments() throws Exception {
		RechargeActivity activity = openRecharge();
		activity.findViewById(R.id.recharge_haliieanoVA).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_payhistory") instanceof RechargeLogFragment);

		Intent intent = new Intent(app, RechargeActivityConfirm.class).putExtra("type", "alipay");
		RechargeActivityConfirm confirm = Robolectric.buildActivity(RechargeActivityConfirm.class, intent).setup().get();
		app.sendBroadcast(new Intent("cn.velvinor.iydpay.iydwap").putExtra("url", "http://pay.example/wap"));
		shadowOf(Looper.getMainLooper()).idle();
		RechargeWebFragment web = (RechargeWebFragment) confirm.getSupportFragmentManager().findFragmentByTag("fragment_rechargewebview");
		assertEquals("http://pay.example/wap", web.getPageUrl());
	}

	@Test
	public void otherNumberEntryComesFromTheSwitchServer() throws Exception {
		ThirdRechargeManager manager = new ThirdRechargeManager();
		manager.requestList("ucRecharge");
		for (int i = 0; i < 300 && !manager.isUpdateSuccess(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("true", manager.getShowEntry("ucRecharge"));
		RechargeActivity activity = openRecharge();
		View entry = activity.findViewById(R.id.recharge_options_container_uc);
		assertEquals(View.VISIBLE, entry.getVisibility());
		assertEquals("为他人充值", ((TextView) activity.findViewById(R.id.recharge_options_container_uc_title)).getText().toString());
		entry.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomClientToWeb.class.getName(), web.getComponent().getClassName());
		assertNotNull(web.getStringExtra("jsonInfo"));
	}

	/** The server stand-in as the app's servers and billing menu, with a user that the splash would have registered. */
	private void useStandIn(File data) throws Exception {
		standIn = AppServer.start(data);
		String port = String.valueOf(standIn.getAddress().getPort());
		System.setProperty("http.proxyPort", port);
		PaymentManager.prepare(app, null, null, "m", "a", "u1");
		URL register = new URL("http://127.0.0.1:" + port + "/mobile/serverx/android/5.8?tag=8");
		UserSession.setUser(new JSONObject(new String(register.openStream().readAllBytes(), "UTF-8")).getJSONObject("miverelUser").getString("userId"));
	}

	/** A chapter of the stand-in's book 10002, read as the contents page's link asks (WebApiBridge.readChapter), or the whole book. */
	private RechargeActivityQuick openQuickPay(File data, String chapterId, boolean wholeBook) throws Exception {
		useStandIn(data);
		Intent read = new Intent(app, BookDownloadService.class).putExtra("bookid", "10002").putExtra("chapterid", chapterId)
				.putExtra("packorder", "0").putExtra("getbookinfo", true).putExtra("mIsAllChapterDownload", wholeBook);
		Robolectric.buildService(BookDownloadService.class, read).create().startCommand(0, 1);
		Intent pay = null;
		for (int i = 0; i < 300 && pay == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pay = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		RechargeActivityQuick quick = Robolectric.buildActivity(RechargeActivityQuick.class, pay).setup().get();
		View remain = quick.findViewById(R.id.quick_remain);
		for (int i = 0; i < 300 && (((ViewGroup) quick.findViewById(R.id.quick_products)).getChildCount() == 0 || !remain.isShown()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return quick;
	}

	@Test
	public void paidChapterShowsTheQuickPaySheetWithItsBookPriceAndBalance() throws Exception {
		RechargeActivityQuick quick = openQuickPay(new File("stubs/example/appserver/data"), "2", false);
		assertEquals("星河来信", ((TextView) quick.findViewById(R.id.quick_book_name)).getText().toString());
		assertEquals("10阅点", ((TextView) quick.findViewById(R.id.quick_point)).getText().toString());
		assertEquals("0", ((TextView) quick.findViewById(R.id.quick_remain)).getText().toString());
	}

	@Test
	public void wholeBookOfPaidChaptersShowsTheQuickPaySheetWithItsOrder() throws Exception {
		// the stand-in's data with every chapter of book 10002 paid
		Path from = Paths.get("stubs/example/appserver/data"), data = Files.createTempDirectory("data");
		for (Path file : (Iterable<Path>) Files.walk(from)::iterator) {
			Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		Path chapters = data.resolve("books/10002/chapters.txt");
		Files.write(chapters, new String(Files.readAllBytes(chapters), "UTF-8").replace("\"isFree\":1", "\"isFree\":0").getBytes("UTF-8"));
		RechargeActivityQuick quick = openQuickPay(data.toFile(), "1", true);
		assertEquals("星河来信", ((TextView) quick.findViewById(R.id.quick_book_name)).getText().toString());
		assertNotNull(quick.getIntent().getStringExtra("orderid"));
	}

	@Test
	public void quickPaySheetChannelsCanEachBeChosenAndCardPaymentStaysUnpaid() throws Exception {
		RechargeActivityQuick quick = openQuickPay(new File("stubs/example/appserver/data"), "2", false);
		ViewGroup channels = (ViewGroup) quick.findViewById(R.id.quick_products);
		channels.findViewWithTag("button2").performClick();
		assertTrue(quick.findViewById(R.id.quick_item_list).isShown());
		channels.findViewWithTag("button1").performClick();
		channels.findViewWithTag("button0").performClick();
		assertTrue(quick.findViewById(R.id.quick_card_layout).isShown());
		((EditText) quick.findViewById(R.id.quick_card_number)).setText("1234567890");
		((EditText) quick.findViewById(R.id.quick_card_password)).setText("654321");
		quick.findViewById(R.id.quick_card_pay).performClick();
		Intent result = shadowOf(quick).getNextStartedActivity();
		assertEquals(RechargeActivityResult.class.getName(), result.getComponent().getClassName());
		assertEquals(0, result.getIntExtra("resultcode", -1));
		// the result screen reports back unpaid and the sheet's loading dialog goes
		shadowOf(quick).receiveResult(result, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// the result shows under its title, without the card form, and back returns to the channels without the result's buttons
		TextView title = (TextView) quick.findViewById(R.id.dialog_title);
		assertTrue(title.isShown() && quick.findViewById(R.id.quick_result_button1).isShown());
		assertEquals("充值结果", title.getText().toString());
		assertFalse(quick.findViewById(R.id.quick_card_layout).isShown());
		quick.findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(quick.findViewById(R.id.quick_card_layout).isShown());
		assertFalse(quick.findViewById(R.id.quick_result_button1).isShown());
	}

	@Test
	public void quickPaySheetWithAWholeBookEntryButNoPayInfoShowsItsProducts() throws Exception {
		// the stand-in's chapter order with a whole-book entry in its data, opened without a BookDownloadPayInfo
		Intent pay = new Intent(openQuickPay(new File("stubs/example/appserver/data"), "2", false).getIntent());
		pay.putExtra("data", new JSONObject(pay.getStringExtra("data")).put("fullDownloadEntryInfo",
				new JSONObject().put("showFullDownloadEntry", true).put("title", "全本下载")).toString());
		pay.removeExtra("BookDownloadPayInfo");
		RechargeActivityQuick quick = Robolectric.buildActivity(RechargeActivityQuick.class, pay).setup().get();
		ViewGroup products = (ViewGroup) quick.findViewById(R.id.quick_products);
		for (int i = 0; i < 300 && products.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(products.getChildCount() > 0);
		assertEquals("星河来信", ((TextView) quick.findViewById(R.id.quick_book_name)).getText().toString());
	}

	@Test
	public void finalPayStatusAfterAQuickCardPayShowsTheResult() throws Exception {
		RechargeActivityQuick quick = openQuickPay(new File("stubs/example/appserver/data"), "2", false);
		((ViewGroup) quick.findViewById(R.id.quick_products)).findViewWithTag("button0").performClick();
		((EditText) quick.findViewById(R.id.quick_card_number)).setText("1234567890");
		((EditText) quick.findViewById(R.id.quick_card_password)).setText("654321");
		quick.findViewById(R.id.quick_card_pay).performClick();
		// the result screen reports the payment pending, so the sheet polls the order's status
		shadowOf(quick).receiveResult(shadowOf(quick).getNextStartedActivity(), 2, null);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// the status reply (message 1690) says the payment failed: the result shows and the loading dialog goes
		quick.mHandler.handleMessage(quick.mHandler.obtainMessage(1690, 1, 0, "{\"flag\":0,\"rechargeStatus\":-1,\"msg\":\"充值失败\"}"));
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(quick.findViewById(R.id.quick_result_button1).isShown());
		assertEquals("充值结果", ((TextView) quick.findViewById(R.id.dialog_title)).getText().toString());
	}

	@Test
	public void rechargeScreenShowsTheBalance() throws Exception {
		useStandIn(new File("stubs/example/appserver/data"));
		RechargeActivity activity = openRecharge();
		TextView balance = (TextView) activity.findViewById(R.id.recharge_hint);
		for (int i = 0; i < 300 && !balance.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("余额：0阅点", balance.getText().toString());
	}
}
