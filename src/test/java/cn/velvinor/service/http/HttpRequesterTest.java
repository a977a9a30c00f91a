package cn.velvinor.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpRequester answers the caller's Handler with one message a request, by the caller's tag. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	private HttpServer server;
	private String base;
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(Message.obtain(msg));
		}
	};

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				boolean ok = !path.equals("/broken");
				if (path.equals("/slow")) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
				}
				byte[] body = "{\"flag\":1}".getBytes("UTF-8");
				ex.sendResponseHeaders(ok ? 200 : 500, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 200 && answers.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, answers.size());
	}

	private Message answer(int tag) {
		for (Message m : answers) {
			if (m.what == tag) {
				return m;
			}
		}
		throw new AssertionError("no answer for tag " + tag);
	}

	@Test
	public void answersEachTagWithTheBodyOrTheFailure() throws Exception {
		HttpRequester requester = new HttpRequester(RuntimeEnvironment.getApplication(), handler);
		requester.request(base + "/ok", 7);
		requester.request(base + "/broken", 8);
		requester.request("http://127.0.0.1:1/none", 9);
		await(3);
		assertEquals(1, answer(7).arg1);
		assertEquals("{\"flag\":1}", answer(7).obj);
		assertEquals(0, answer(8).arg1);
		assertEquals(500, answer(8).arg2);
		assertNull(answer(8).obj);
		assertEquals(0, answer(9).arg1);
		assertEquals(HttpRequester.NETWORK_ERROR, answer(9).arg2);
	}

	@Test
	public void aCancelledTagIsNotAnswered() throws Exception {
		HttpRequester requester = new HttpRequester(RuntimeEnvironment.getApplication(), handler);
		requester.request(base + "/slow", 3);
		requester.cancelRequest(3);
		requester.request(base + "/slow", 4);
		await(1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers.size());
		assertEquals(4, answers.get(0).what);
	}
}
