/*
 * Sends one statistics ping on its own thread. It prepares a Looper so the PingHandler created
 * here is bound to this thread. It then builds the ping URL with the app's common query
 * parameters, issues the request, and runs the message loop until the handler quits it.
 */
package cn.velvinor.webreader.ui;

import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

class PingThread extends Thread {

	final WebReaderUiController owner;

	PingThread(WebReaderUiController controller) {

		super();
		this.owner = controller;
	}

	@Override
	public void run() {

		// Must come before new PingHandler, because a Handler created with no Looper argument
		// binds to the current thread's Looper.
		Looper.prepare();
		HttpRequester requester = new HttpRequester(ReadingJoyApp.iydSysApp, new PingHandler(this));
		String query = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null);
		StringBuilder urlBuilder = new StringBuilder("http://stats.example/mobile/reader/statistics?counter_id=");
		String url = urlBuilder.append("com.readingjoy.connection.ping").toString();
		// The base URL already carries counter_id, so the common query is joined with '&'.
		if (!url.contains("?")) {
			url = new StringBuilder(String.valueOf(url)).append("?").append(query).toString();
		} else {
			url = new StringBuilder(String.valueOf(url)).append("&").append(query).toString();
		}

		requester.request(url, 5439);
		// Blocks this thread until the handler has received the reply.
		Looper.loop();
	}

}
