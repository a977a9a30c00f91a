package cn.velvinor.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

import com.velvinor.reader.ReadingJoySWSW.R;

import java.util.Timer;

import org.json.JSONObject;

/**
 * The generic web screen. Its "jsonInfo" extra describes it: "screenType" "tab" (one page per
 * entry of "tabs") or "button" (one page at "url", with "buttons" in the bottom bar), "title",
 * "closeConf"/"closeStr" (ask before closing). Each page is a PageView in the pager; the bottom
 * bar (WebviewBottomBar) switches tabs, runs the buttons' script functions and closes the screen.
 */
public class CustomClientToWeb extends IydBaseActivity implements WebContainer {

	EditText inputEdit;
	View inputPanel;
	boolean softInputShown;
	String extraParams;
	HttpRequester requestSender;
	InputMethodManager inputMethodManager;
	Dialog loadingDialog;
	Dialog dialog;
	String jsCallback;
	WindowManager.LayoutParams window;
	Handler handler = new UiHandler(this);
	TabPagerController tabController;

	private String pageConfig;
	private ViewPager viewPager;
	private TextView titleView;
	private TextView progressView;
	private FrameLayout bottomFrame;
	private WebviewBottomBar bottomBar;
	private PopupWindow menuPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageConfig = getIntent().getStringExtra("jsonInfo");
		setContentView(R.layout.custom_client_to_web);
		window = getWindow().getAttributes();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		requestSender = new HttpRequester(this, handler);
		extraParams = ServiceRequests.buildCommonQuery(this, null);
		titleView = (TextView) findViewById(R.id.ctw_title);
		progressView = (TextView) findViewById(R.id.ctw_progress);
		viewPager = (ViewPager) findViewById(R.id.ctw_pager);
		bottomFrame = (FrameLayout) findViewById(R.id.ctw_bottom_bar);
		inputPanel = findViewById(R.id.ctw_input_panel);
		inputEdit = (EditText) findViewById(R.id.ctw_input_edit);
		findViewById(R.id.ctw_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
		viewPager.setOnTouchListener(new SoftInputTouchListener(this));
		try {
			setTitle(new JSONObject(pageConfig).optString("title", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tabController = new TabPagerController(this);
		bottomBar = new WebviewBottomBar(this, null);
		bottomBar.setBridge(this);
		bottomBar.setTabListener(tabController);
		bottomBar.init();
		if (bottomBar.getView() != null) {
			bottomFrame.addView(bottomBar.getView());
		}
		tabController.onTabSelected(getTabCount());
	}

	private void showMenu(View anchor) {
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.ctw_share), getString(R.string.ctw_report) }));
		list.setOnItemClickListener(new MenuItemClickListener(this));
		list.setBackgroundColor(0xff333333);
		menuPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.showAsDropDown(anchor);
	}

	private void dismissMenu() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	final void runOnUi(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * Shows a line of load progress; null hides it.
	 */
	final void setProgressText(String text) {
		if (TextUtils.isEmpty(text)) {
			progressView.setVisibility(View.GONE);
		} else {
			progressView.setText(text);
			progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The last progress line stays a second, then goes.
	 */
	final void finishProgress() {
		new Timer().schedule(new ReloadTimerTask(this), 1000L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && tabController != null
				&& tabController.getPages() != null && !tabController.getPages().isEmpty()) {
			IydWebView page = tabController.getCurrentPage().getWebView();
			if (page != null && page.canGoBack()) {
				page.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setRefreshEnabled(boolean enabled) {
	}

	@Override
	public void setNavigationVisible(boolean visible) {
		bottomFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setProgressPercent(int percent) {
		handler.obtainMessage(2, percent, 0).sendToTarget();
	}

	@Override
	public void setUrl(String url) {
		tabController.loadUrl(tabController.getCurrentIndex(), url);
	}

	@Override
	public void loadJavascript(String js) {
		if (tabController != null && tabController.getPages() != null
				&& !tabController.getPages().isEmpty()) {
			tabController.getCurrentPage().loadUrl(js);
		}
	}

	@Override
	public void reload() {
		tabController.getCurrentPage().getWebView().reload();
	}

	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void onShareClicked() {
		dismissMenu();
		loadJavascript("javascript:share()");
	}

	@Override
	public void onReportClicked() {
		dismissMenu();
		loadJavascript("javascript:report()");
	}

	@Override
	public String getPageConfig() {
		return pageConfig;
	}

	/**
	 * The bottom bar's exit entry (after the close confirmation, when the screen asks for one).
	 */
	@Override
	public void refreshContent() {
		finish();
	}

	@Override
	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * The tab shown first.
	 */
	@Override
	public int getTabCount() {
		return 0;
	}

	@Override
	public void showTabToolbar() {
		bottomFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideTabToolbar() {
		bottomFrame.setVisibility(View.GONE);
	}
}
