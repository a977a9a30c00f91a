package com.obletec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.aidl.RemoteService;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.core.ProxyHelper;
import com.obletec.sdk.httpservice.network.NetworkManager;
import com.obletec.sdk.httpservice.network.NetworkType;
import com.obletec.sdk.httpservice.service.MainService;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.presenter.request.ChapterListRequest;
import com.obletec.sdk.util.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CM SDK against a server on 127.0.0.1: its HTTP service, presenters, sign-in and local .meb books. */
@RunWith(RobolectricTestRunner.class)
public class ObleTecTest {
	private HttpServer server;
	/** interface name -> {result-code header or null, body} */
	private final Map<String, String[]> answers = new HashMap<String, String[]>();
	private final List<String> asked = new ArrayList<String>();
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sdkapi/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String name = ex.getRequestURI().getPath().substring("/sdkapi/".length());
				asked.add(name + "?" + new String(readAll(ex.getRequestBody()), "UTF-8"));
				String[] a = answers.containsKey(name) ? answers.get(name) : new String[] { "9999", "{}" };
				if (a[0] != null) {
					ex.getResponseHeaders().add("result-code", a[0]);
				}
				byte[] body = a[1].getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		ServerConfig.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sdkapi");
		ObleTec.getInstance().clearSSOAuthenticationInfo();
		ObleTec.getInstance().init(RuntimeEnvironment.getApplication(),
				new SDKProperties("app1", "key1", "prod1", "http://redirect.example"));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void telecomDataWithAnUnknownApnAndNoWapProxyGoesStraightToTheServer() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setSubscriberId("460031234567890");
		android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("ctlte");
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(mobile);
		// NetworkManager keeps its state from an earlier test's app; it looks again from scratch
		java.lang.reflect.Field initialized = NetworkManager.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
		ProxyHelper.init(app);
		NetworkManager.init(app);
		assertEquals(NetworkType.MOBILE_NET, NetworkManager.getNetworkType());
		assertEquals("127.0.0.1", ProxyHelper.getDefaultHost());
	}

	@Test
	public void boundClientAndPresenterGetServerAnswers() throws Exception {
		answers.put("getChapterList", new String[] { null, "{\"totalRecordCount\":1,\"volumeList\":[]}" });
		Intent bind = new Intent(RemoteService.class.getName());
		RemoteService service = (RemoteService) Robolectric.buildService(MainService.class, bind).create().get().onBind(bind);
		final Bundle[] result = new Bundle[1];
		final String[] code = new String[1];
		ChapterListRequest request = new ChapterListRequest();
		Bundle params = new Bundle();
		params.putString("contentId", "42");
		request.setParams(params);
		service.dispatch(request, new ResultCallback() {
			@Override
			public void onResult(String callbackUrl, BlockParcel blockParcel, Bundle bundle) {
				code[0] = callbackUrl;
				result[0] = bundle;
			}
		});
		for (int i = 0; i < 100 && code[0] == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("0", code[0]);
		assertEquals("getChapterList", result[0].getString("reqInterfaceName"));
		assertTrue(asked.get(0).contains("contentId=42") && asked.get(0).contains("client_id=app1"));

		answers.put("getChapterInfo", new String[] { "0", "{\"chapterId\":\"7\",\"chapterName\":\"第七章\",\"orderNum\":6,\"content\":\"正文\"}" });
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("contentId", "42");
		p.put("chapterId", "7");
		ObleTec.getInstance().invoke(Action.getChapterInfo, p, handler);
		Message msg = await();
		assertEquals(2, msg.what);
		assertEquals(0, msg.arg1);
		ChapterInfo info = (ChapterInfo) msg.getData().getSerializable("chapterInfo");
		assertEquals("第七章", info.getChapterName());
		assertEquals("正文", info.getPageContent());
	}

	@Test
	public void accessTokenIsKeptOnlyWhenTheServerGivesOne() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("uid", "u1");
		answers.put("authenticate4", new String[] { "9001", "{}" });
		ObleTec.getInstance().invoke(Action.access_token, p, handler);
		Message msg = await();
		assertFalse(msg.getData().getBoolean("isSuccess"));
		assertEquals("9001", msg.getData().getString("errorInfo"));
		assertEquals(null, ObleTec.mSDK_access_token);

		answers.put("authenticate4", new String[] { null, "{\"access_token\":\"t1\",\"e_c\":\"ek\",\"tokenId\":\"tid\"}" });
		ObleTec.getInstance().invoke(Action.access_token, p, handler);
		msg = await();
		assertTrue(msg.getData().getBoolean("isSuccess"));
		assertEquals("t1", ObleTec.mSDK_access_token);
		assertEquals("u1", ObleTec.mSDK_uid);
		assertEquals("tid", ServerConfig.getExtraInfo());
		assertNotNull(ObleTec.getInstance().getOrderPostParamData("n", "t", "42", "7", "5", "r", "", "ok", ObleTec.mSDK_e_c));
	}

	@Test(expected = com.obletec.sdk.exception.ParamsErrorException.class)
	public void chapterInfoWithoutChapterIsRefused() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("contentId", "42");
		ObleTec.getInstance().invoke(Action.getChapterInfo, p, handler);
	}

	@Test
	public void localMebBookIsReadWithTheServersKey() throws Exception {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) (i * 7 + 1);
		}
		String path = writeMeb(key, "第一章 正文");
		answers.put("getKey", new String[] { null, "{\"key\":\"" + android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP) + "\"}" });
		ObleTec.getInstance().loadLocalBook(path, "cm1", handler);
		ObleTec.getInstance().getLocalChapterList(false);
		Message list = await();
		assertEquals(ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERLIST, list.what);
		ArrayList chapters = (ArrayList) list.getData().getSerializable("chapterInfoList");
		assertEquals(1, chapters.size());
		ObleTec.getInstance().getLocalChapterInfo((ChapterInfo) chapters.get(0));
		Message chapter = await();
		assertEquals(ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERINFO, chapter.what);
		ChapterInfo info = (ChapterInfo) chapter.getData().getSerializable("chapterInfo");
		assertEquals("第一章 正文", ((PageInfo) info.getPageList().get(0)).getPageContent());
		assertTrue(asked.get(asked.size() - 1).contains("contentId=cm1"));
	}

	@Test
	public void oneChapterBookListsOneVolumeWithThatChapter() throws Exception {
		String path = writeMeb(new byte[16], "正文");
		ObleTec.getInstance().loadLocalBook(path, "cm3", handler);
		ObleTec.getInstance().getLocalChapterList(true);
		Message list = await();
		assertEquals(ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERLIST, list.what);
		ArrayList volumes = (ArrayList) list.getData().getSerializable("volumeList");
		assertEquals(1, volumes.size());
	}

	@Test
	public void refusedKeyLeavesThePageClosed() throws Exception {
		String path = writeMeb(new byte[16], "secret");
		answers.put("getKey", new String[] { "2016", "{}" });
		ObleTec.getInstance().loadLocalBook(path, "cm2", handler);
		ObleTec.getInstance().getLocalChapterList(false);
		ArrayList chapters = (ArrayList) await().getData().getSerializable("chapterInfoList");
		ObleTec.getInstance().getLocalChapterInfo((ChapterInfo) chapters.get(0));
		Message error = await();
		assertEquals(ObleTec.TAG_LOAD_LOCALBOOK_ERROR, error.what);
		assertEquals(2016, error.getData().getInt("code"));
	}

	private Message await() throws InterruptedException {
		int seen = got.size();
		for (int i = 0; i < 200 && got.size() == seen; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("no answer", got.size() > seen);
		return got.get(seen);
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** One chapter with one page: zlib, then AES/CBC with the IV in front, as the .meb stores it. */
	private static String writeMeb(byte[] key, String text) throws Exception {
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes("UTF-8"));
		deflater.finish();
		byte[] zbuf = new byte[256];
		int zlen = deflater.deflate(zbuf);
		byte[] iv = new byte[16];
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(zbuf, 0, zlen);
		byte[] data = new byte[16 + enc.length];
		System.arraycopy(enc, 0, data, 16, enc.length);

		byte[] catalog = "{\"chapters\":[{\"chapterId\":\"c1\",\"chapterName\":\"第一章\",\"pages\":[{\"src\":\"p1\",\"block\":5}]}]}".getBytes("UTF-8");
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(new byte[] { 5, 0, 1, 0, 0, 0 });
		block.write(new byte[] { 0, 0, 1, 1 });
		block.write("k1                      ".getBytes("US-ASCII"));
		int entryLen = 6 + 4 + 24 + 4 + 4 + 2 + 2;
		le(block, entryLen, 4);
		le(block, data.length, 4);
		le(block, 2, 2);
		block.write("p1".getBytes("US-ASCII"));
		block.write(data);
		int catalogOffset = 16, blockOffset = catalogOffset + catalog.length, indexOffset = blockOffset + block.size();

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write("MEB1".getBytes("US-ASCII"));
		le(file, indexOffset, 4);
		le(file, catalogOffset, 4);
		le(file, catalog.length, 4);
		file.write(catalog);
		file.write(block.toByteArray());
		le(file, 1, 2);
		le(file, 10, 2);
		le(file, 5, 2);
		le(file, blockOffset, 4);
		le(file, block.size(), 4);
		File f = File.createTempFile("book", ".meb");
		FileOutputStream out = new FileOutputStream(f);
		out.write(file.toByteArray());
		out.close();
		return f.getAbsolutePath();
	}

	private static void le(ByteArrayOutputStream out, int v, int len) {
		for (int i = 0; i < len; i++) {
			out.write((v >> (8 * i)) & 0xFF);
		}
	}
}
