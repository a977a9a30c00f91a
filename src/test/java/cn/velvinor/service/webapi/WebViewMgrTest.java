package cn.velvinor.service.webapi;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.webview.IydWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebViewMgrTest {

	final List<String> calls = new ArrayList<String>();
	final List<String> finished = new ArrayList<String>();
	IydWebView webView;

	@Before
	public void setUp() {
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		webView = new IydWebView(RuntimeEnvironment.getApplication());
		container.addView(webView);
		new WebViewMgr(container, new IWebViewListener() {
			public void onJsCall(WebView view, String json) { calls.add(json); }
			public void onProgressChanged(WebView view, int progress) {}
			public void onReceivedError(WebView view, int code, String d, String url) {}
			public void onReceivedTitle(WebView view, String title) {}
			public boolean onTouchListener(View view, MotionEvent event) { return false; }
		});
	}

	private boolean prompt(String message, JsPromptResult result) {
		return Shadows.shadowOf(webView).getWebChromeClient()
				.onJsPrompt(webView, "file:///page.html", message, "", result);
	}

	@Test
	public void pageBridgeCallReachesOwnerAndIsAnswered() {
		final List<String> answers = new ArrayList<String>();
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) { answers.add(((JsPromptResult) r).getStringResult()); }
		});
		String msg = "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"fill_knowledge_hot_data\"},\"handlerId\":1}";
		assertTrue(prompt(msg, result));
		assertEquals(1, calls.size());
		assertEquals(msg, calls.get(0));
		assertEquals(1, answers.size());
	}

	@Test
	public void plainPromptIsNotABridgeCall() {
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {}
		});
		prompt("your name?", result);
		prompt("{\"name\":1}", result);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void onlyPageSchemesLoadInTheView() {
		assertFalse(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://a.example/x"));
		assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
	}

	@Test
	public void finishedPageIsReported() {
		webView.setPageFinishListener(new IydWebView.PageFinishCallback() {
			public void onPageFinished(WebView view, String url) { finished.add(url); }
		});
		Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///latest.html");
		assertEquals("file:///latest.html", finished.get(0));
	}
}
