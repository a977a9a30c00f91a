package cn.velvinor.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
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

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ProgressDialog2;

import com.velvinor.reader.ReadingJoySWSW.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic web screen. Its "jsonInfo" extra describes it: "screenType" "tab" (one page per
 * entry of "tabs") or "button" (one page at "url", with "buttons" in the bottom bar), "title",
 * "closeConf"/"closeStr" (ask before closing). Each page is a PageView in the pager; the bottom
 * bar (WebviewBottomBar) switches tabs, runs the buttons' script functions and closes the screen.
 * A group chat ("group_id") or private message ("who") screen has the input panel: the title bar's
 * toggle shows it and its send button posts what is typed.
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
	private static final int PICK_IMAGE = 1;
	private static final int PICK_LOGO = 2;
	private String uploadUrl;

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
			JSONObject config = new JSONObject(pageConfig);
			setTitle(config.optString("title", ""));
			bindInputPanel(config.optString("group_id"), config.optString("who"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.post(new HideKeyboardTask(this));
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

	private void bindInputPanel(String groupId, String who) {
		View.OnClickListener send;
		if (!TextUtils.isEmpty(groupId)) {
			send = new GroupChatSendListener(this, groupId);
		} else if (!TextUtils.isEmpty(who)) {
			send = new MessageSendListener(this, who);
		} else {
			return;
		}
		loadingDialog = ProgressDialog2.createSimple(this, null);
		findViewById(R.id.ctw_input_send).setOnClickListener(send);
		View toggle = findViewById(R.id.ctw_input_toggle);
		toggle.setVisibility(View.VISIBLE);
		toggle.setOnClickListener(new ToggleInputClickListener(this));
	}

	/**
	 * The page's own calls on this screen: "upload_image" (data "url", and "jsFunc" to hear the
	 * uploaded image's url) and "set_logo" (data "url") pick an image and upload it; "publish"
	 * (data "url" and the form fields "params") posts and then reloads the page.
	 */
	final boolean handlePageCall(String jsonString) {
		try {
			JSONObject call = new JSONObject(jsonString);
			JSONObject params = call.optJSONObject("params");
			if (!"native_call".equals(call.optString("apiName")) || params == null) {
				return false;
			}
			String appFunc = params.optString("appFunc");
			JSONObject data = params.optJSONObject("data");
			if ("upload_image".equals(appFunc) || "set_logo".equals(appFunc)) {
				uploadUrl = data.getString("url");
				jsCallback = data.optString("jsFunc", null);
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
						"set_logo".equals(appFunc) ? PICK_LOGO : PICK_IMAGE);
				return true;
			} else if ("publish".equals(appFunc)) {
				Map form = ServiceRequests.buildMapParams("");
				JSONObject fields = data.getJSONObject("params");
				for (Iterator it = fields.keys(); it.hasNext();) {
					String key = (String) it.next();
					form.put(key, fields.getString(key));
				}
				loadingDialog = ProgressDialog2.createSimple(this, null);
				loadingDialog.show();
				DownloadManager.getInstance(this).submit(12, null, data.getString("url"), form,
						new PublishResultCallback(this));
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uploads the picked image; the page hears of it through setLogo or its jsFunc (no jsFunc, no
	 * answer).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null
				|| (requestCode != PICK_IMAGE && requestCode != PICK_LOGO)) {
			return;
		}
		String path = (requestCode == PICK_LOGO ? AppStoragePaths.userCacheDir : AppStoragePaths.chatCacheDir)
				+ System.currentTimeMillis() + ".jpg";
		try {
			FileUtils.writeStream(getContentResolver().openInputStream(data.getData()), path, false);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String imageBase64 = FileUtils.encodeBase64(FileUtils.readBytes(new File(path)), Base64.NO_WRAP);
		DownloadCallback callback = new NoOpCallback(this);
		if (requestCode == PICK_LOGO || jsCallback != null) {
			dialog = ProgressDialog2.createSimple(this, null);
			dialog.show();
			callback = requestCode == PICK_LOGO ? new SetLogoCallback(this, imageBase64)
					: new ShareImageCallback(this, imageBase64);
		}
		Map files = new HashMap();
		files.put("pic", path);
		DownloadManager.getInstance(this).submit(14, files, uploadUrl, ServiceRequests.buildMapParams(""), callback);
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
		handler.postDelayed(new ReloadTimerTask(this), 1000L);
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
		tabController.getCurrentPage().refreshWebView.setRefreshEnabled(enabled);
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
