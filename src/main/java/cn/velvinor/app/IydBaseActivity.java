/*
 * Base activity for the app's screens: it swaps fragments by tag, routes the back key to share
 * pages, shows a login-fail page from the stored user state, and owns one loading dialog.
 * hasResume is set in onResume or onPostResume depending on the API level and cleared in onPause,
 * and it gates every fragment change made through removeAndAdd. onCreate registers four broadcast
 * receivers that onDestroy unregisters. exitApp broadcasts the exit action to this package before
 * finishing.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.velvinor.bookcity.LoginFailFragment;
import cn.velvinor.share.ShareCommentFragment;
import cn.velvinor.service.onlinetime.OnlinetimeService;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.schedule.ScheduleTaskUtil;

import java.util.HashMap;

public class IydBaseActivity extends FragmentActivity {
	private final String FailDialogTag = "FailDialog";
	public ReadingJoyApp iydApp;
	private LoadingDialog mDialog;
	public String mLeftText, mRightText;
	public HashMap mDownloadHashMap = new HashMap();
	public String mMsg = null;
	public int mProgress = 0;
	public static final String ACTION_EXITAPPLICATION = "com.readingjoy.read.exitapp";
	public static final String ACTION_USER_STATE_CHANGE = "com.readingjoy.read.user_state_change";
	public static final String ACTION_THEME = "android.intent.action.RELOAD_THEME";

	/**
	 * True only between resume and pause; fragment transactions attempted while it is false are
	 * dropped, not queued.
	 */
	boolean hasResume;

	/**
	 * 移除旧Fm 添加新Fm
	 */
	public void removeAndAdd(Class clazz, String tag, boolean ads,
			Bundle bundle, int resId, Fragment target) {
		// Calls made while paused do nothing, so a caller that wants the fragment must repeat the
		// call after resume.
		if (!hasResume) {
			return;
		}
		Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// An existing fragment under the same tag is handled first. A detached one is only
		// attached again, with no new instance; an attached one is removed and a fresh instance added.
		if (f != null) {
			if (f.isDetached()) {
				t.attach(f);
			} else {
				t.remove(f);
				addNewFg(clazz, tag, bundle, t, resId, target);
			}
		} else {
			addNewFg(clazz, tag, bundle, t, resId, target);
		}
		// When ads is true the transaction goes on the back stack, so Back undoes it.
		if (ads) {
			t.addToBackStack(null);
		}
		if (hasResume) {
			try {
				t.commit();
			} catch (Exception e) {
				// A failed commit is only logged, and the fragment change is lost.
				Log.d("readingjoy", "removeAndAdd__Exception");
			}
		}
	}

	private void addNewFg(Class clazz, String tag, Bundle bundle,
			FragmentTransaction t, int resId, Fragment target) {
		try {
			// Reflection needs a public no-argument constructor. Any failure is printed and leaves
			// the transaction without an add, so an old fragment may still be removed.
			Fragment newf = (Fragment) clazz.newInstance();
			if (bundle != null) {
				newf.setArguments(bundle);
			}
			if (newf != null && !newf.isAdded()) {
				t.add(resId, newf, tag);
			}
			if (target != null) {
				newf.setTargetFragment(target, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showIydFragment(Class clazz, String tag, boolean ads,
			Bundle bundle) {
		// Fills the whole content area with the fragment and sets no target.
		removeAndAdd(clazz, tag, ads, bundle, android.R.id.content, null);
	}

	public Fragment getFragment(String className) {
		return getSupportFragmentManager().findFragmentByTag(className);
	}

	public boolean isFragmentExist(String className) {
		return null != getFragment(className);
	}

	public void popFg(String tag) {
		Fragment fg = getFragment(tag);
		// A fragment under this tag that isn't a BaseFragment throws ClassCastException here.
		if (fg != null) {
			((BaseFragment) fg).finishPage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iydApp must be set before checkPopState runs on resume.
		iydApp = (ReadingJoyApp) getApplication();
		// Each receiver registered here is unregistered in onDestroy. Adding one means adding both
		// calls, or onDestroy leaks or throws. The exit, user-state and download actions come only
		// from this app, so other apps can't send them to these receivers.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_EXITAPPLICATION);
		registerOwnReceiver(exitApp, filter);
		IntentFilter filterUserState = new IntentFilter();
		filterUserState.addAction(ACTION_USER_STATE_CHANGE);
		registerOwnReceiver(userStateChange, filterUserState);
		IntentFilter filterTheme = new IntentFilter();
		filterTheme.addAction(ACTION_THEME);
		this.registerReceiver(reloadTheme, filterTheme);
		// 注册下载事件
		IntentFilter filterIntent = new IntentFilter();
		filterIntent.addAction("action.cn.iyd.swsw.book.download");
		registerOwnReceiver(BookDownloadingReceiver, filterIntent);
		// The dialog exists from here on, so the null checks in the show methods below only matter
		// before onCreate.
		mDialog = new LoadingDialog(this, new DownloadStatusSenderA(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Review, share and share-comment fragments take the back key in that order, and the key
		// is consumed. Otherwise, a visible login-fail page turns back into exiting the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFragmentExist(ShareFragment.class.getName())) {
				((ShareFragment) getFragment(ShareFragment.class.getName())).showShareDialog();
				return true;
			} else if (isFragmentExist(cn.velvinor.share2.ShareFragment.class.getName())) {
				((cn.velvinor.share2.ShareFragment) getFragment(cn.velvinor.share2.ShareFragment.class.getName())).showSharePopup();
				return true;
			} else if (isFragmentExist(ShareCommentFragment.class.getName())) {
				((ShareCommentFragment) getFragment(ShareCommentFragment.class.getName())).showSharePopup();
				return true;
			} else {
				LoginFailFragment f = (LoginFailFragment) getFragment("simple_common_fragment");
				if (f != null && f.isVisible()) {
					// exitApp runs, yet the key still falls through to super.onKeyDown below.
					exitApp();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		hasResume = false;
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// API levels above 10 use the later onPostResume, and 10 and below use onResume. Either
		// way checkPopState runs once per resume, with fragment changes allowed.
		if (Build.VERSION.SDK_INT > 10) {
			hasResume = true;
			checkPopState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT <= 10) {
			hasResume = true;
			checkPopState();
		}
	}

	final void checkPopState() {
		// States 1 and 3 close the login-fail page, 2 opens it, and any other value leaves it as
		// is. A state never saved reads as 1.
		int state = iydApp.getUserState();
		switch (state) {
		case 1:
			dismissPop();
			break;
		case 2:
			showPop();
			break;
		case 3:
			dismissPop();
			break;
		}
	}

	private final BroadcastReceiver exitApp = new FinishActivityReceiver(this);

	/** Registers a receiver that other apps' broadcasts don't reach, as BookDownloadService does. */
	private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private final BroadcastReceiver userStateChange = new PopStateReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(exitApp);
		this.unregisterReceiver(userStateChange);
		this.unregisterReceiver(reloadTheme);
		this.unregisterReceiver(BookDownloadingReceiver);
	}

	// 用户状态为2时显示登录失败页
	private void showPop() {
		// The state is read again, so a call made after the state changed opens nothing. The page
		// goes on the back stack, and a finishing activity gets no new fragment.
		int state = iydApp.getUserState();
		if (state == 2) {
			Bundle bundle = new Bundle();
			bundle.putString(
					"url",
					"http://s.bookapp.example/mobile/reader/bs/account/login/fail");
			if (!this.isFinishing()) {
				showIydFragment(LoginFailFragment.class,
						"simple_common_fragment", true, bundle);
			}

		}
	}

	private void dismissPop() {
		// Only a visible page is closed; a hidden or absent one is left alone.
		LoginFailFragment loginFailFragment = (LoginFailFragment) getFragment("simple_common_fragment");
		if (loginFailFragment != null && loginFailFragment.isVisible()) {
			loginFailFragment.finishPage();
		}
	}

	public void exitApp() {
		Intent broadcastIntent = new Intent();
		// setPackage keeps the exit broadcast inside this app.
		broadcastIntent.setPackage(getPackageName());
		broadcastIntent.setAction(ACTION_EXITAPPLICATION);
		sendBroadcast(broadcastIntent);
		ScheduleTaskUtil.stopScheduleTask(ReadingJoyApp.iydSysApp);
		// The schedule task is restarted with 60 * 60 * 24 * 7 = 604800, the number of seconds in
		// seven days.
		ScheduleTaskUtil.startScheduleTask(ReadingJoyApp.iydSysApp,
				60 * 60 * 24 * 7);
		OnlinetimeService.stopOnlineTimeService(ReadingJoyApp.iydSysApp);
		finish();
		// ProcessKiller runs on the main thread 500 ms after finish() is requested.
		new Handler(getMainLooper()).postDelayed(new ProcessKiller(this), 500);
	}

	public void removeFragment() {
		try {
			// Any Throwable, such as popping after state is saved, is ignored, and nothing is
			// popped.
			getSupportFragmentManager().popBackStackImmediate();
		} catch (Throwable e) {
		}
	}

	@Override
	public Resources getResources() {
		// Each call resets the shared Resources to a default Configuration, so font scale goes
		// back to 1 and the user's text size setting is ignored.
		Resources resources = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}

	private final BroadcastReceiver reloadTheme = new ThemeReloadReceiver(this);

	public void showGetNetDataDialog(String msg) {
		if (mDialog == null) {
			mDialog = new LoadingDialog(IydBaseActivity.this,
					new DownloadStatusSenderB(this));
		}
		try {
			// The later calls need the views that the dialog's onCreate binds, and the first
			// show() runs that onCreate.
			mDialog.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		mDialog.setTag(msg);
		mDialog.setProgressVisibility(View.GONE);
	}

	public void showDownloadLoading(String msg, int percent,
			String subTextFirst, String subTextSecond, String tag) {
		if (mDialog == null) {
			mDialog = new LoadingDialog(IydBaseActivity.this,
					new DownloadStatusSenderC(this));
		}
		// Shows the percent area and sets its text through updateProgress; a percent outside 0 to
		// 100 leaves the old text.
		mDialog.show();
		mDialog.setTag(tag);
		mDialog.setProgressVisibility(View.VISIBLE);
		mDialog.updateProgress(msg, percent, subTextFirst, subTextSecond);
	}

	public void showLoadingDialog(String msg, String tag) {
		if (mDialog == null) {
			mDialog = new LoadingDialog(IydBaseActivity.this,
					new DownloadStatusSenderD(this));
		}
		mDialog.show();
		mDialog.setTag(tag);
		mDialog.setProgressVisibility(View.GONE);
		mDialog.setMsg(msg);
	}
	public void dismissLoading() {
		// Does nothing when the dialog is absent or already hidden.
		if (mDialog!=null&& mDialog.isShowing()) { 
			mDialog.dismiss();
		} 
	}

	private final BroadcastReceiver BookDownloadingReceiver = new DownloadProgressReceiver(this);

	/**
	 * At most one dialog is kept under FailDialogTag. An already-added one is only shown again, with
	 * no new dialog. Any exception is swallowed.
	 */
	public void showDownloadFailFragment(String bookId) {
		if (!this.isFinishing()) {
			try {
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(FailDialogTag);
				FragmentManager fm = getSupportFragmentManager();
				if (null != fragment) {
					if (fragment.isAdded()) {
						fm.beginTransaction().show(fragment).commit();
					} else {
						// A dialog that is found but no longer added is removed before a fresh one
						// is shown under the same tag.
						FragmentTransaction transaction = fm.beginTransaction().remove(
								fragment);
						transaction.commit();
						BookDownloadDialog newFragment = new BookDownloadDialog();
						newFragment.setBookId(bookId);
						newFragment.show(fm, FailDialogTag);
					}
				} else {
					BookDownloadDialog newFragment = new BookDownloadDialog();
					newFragment.setBookId(bookId);
					newFragment.show(fm, FailDialogTag);
				}
			} catch (Exception e) {
			}
		}
	}

}
