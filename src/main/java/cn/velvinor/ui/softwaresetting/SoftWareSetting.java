package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.user.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The settings screen: a pager with the message center (for a signed-in user) and the software
 * settings, and a tab strip whose last tab closes the screen. Extras: "default_tab" picks the
 * first page, "ref", "from" and "position" tell where it was opened from.
 */
public class SoftWareSetting extends IydBaseActivity implements SettingTabHost, PageStateListener {
	/** Path of the picture last chosen as the user's logo. */
	public static String uploadImagePath = null;

	ProgressDialog2 progressDialog;
	Handler uiHandler = new SettingHandler(this);
	private NoScorllViewPager pager;
	private TextView statusText;
	private View loadingView;
	private final ArrayList tabs = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_setting);
		pager = (NoScorllViewPager) findViewById(R.id.setting_pager);
		statusText = (TextView) findViewById(R.id.setting_status);
		loadingView = findViewById(R.id.setting_loading);
		statusText.setOnTouchListener(new SettingTouchListener(this));
		progressDialog = ProgressDialog2.createSimple(this, getString(R.string.setting_uploading));
		if (LoginTipPrefs.isLoginFlag(UserSession.getUSER())) {
			tabs.add(new SoftwareSettingTab(getString(R.string.setting_tab_message), 0));
		}
		tabs.add(new SoftwareSettingTab(getString(R.string.setting_tab_settings), 0));
		tabs.add(new SoftwareSettingTab(getString(R.string.setting_tab_back), 0));
		TabPagerController controller = new TabPagerController(this, this);
		SettingTabsFragment tabsFragment = new SettingTabsFragment(this, controller);
		controller.addObserver(tabsFragment);
		getSupportFragmentManager().beginTransaction().add(R.id.setting_tabs, tabsFragment).commit();
	}

	public Context getContext() {
		return this;
	}

	public Activity getActivity() {
		return this;
	}

	public NoScorllViewPager getPager() {
		return pager;
	}

	/** The page named by "default_tab", kept within the pages. */
	public int getSelectedIndex() {
		int tab = getIntent().getIntExtra("default_tab", 0);
		return Math.max(0, Math.min(tab, tabs.size() - 2));
	}

	public void onLastTabSelected() {
		finish();
	}

	public ArrayList getTabs() {
		return tabs;
	}

	public Bundle getBundle() {
		return getIntent().getExtras();
	}

	public void onPageShown() {
		loadingView.setVisibility(View.GONE);
	}

	public void onPageHidden() {
		loadingView.setVisibility(View.VISIBLE);
	}

	final void runOnUi(Runnable r) {
		runOnUiThread(r);
	}

	/** Shows a status line (null hides it). */
	final void showStatus(String status) {
		statusText.setText(status);
		statusText.setVisibility(status == null ? View.GONE : View.VISIBLE);
	}

	/** Hides the status line three seconds after a download ended. */
	final void onDownloadEnd() {
		new Timer().schedule(new TimeoutTask(this), 3000);
	}

	public static String encodeFileToBase64(String path) throws java.io.IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
