/*
 * Shows the outcome of a recharge payment and keeps asking the server until the result is final.
 * State comes from the saved bundle or the launching intent, and an empty extendedMsg selects
 * normal mode (user-info query) over member mode (order-status query). startPolling arms a
 * one-shot QueryTimeoutTask and sets a deadline estimatedTime seconds ahead. refreshResultView
 * then draws a final layout chosen by resultCode, or, while code 2 is pending in normal mode
 * before the deadline, posts processing updates to mHandler. Network replies also go through
 * mHandler, which getNetHelper hands to HttpRequester.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RechargeActivityResult extends IydBaseActivity {
	/**
	 * Same value as the literal request id 32 that queryStatus sends with the user-info URL.
	 */
	final int queryCode = 32;
	private String payData;
	TextView titleView;
	String title;
	/**
	 * Payment outcome that drives refreshResultView. -2, 0, 1 and 2 each get their own layout, and
	 * any other value shows message as a toast and closes the screen. In normal mode, code 2 keeps
	 * the screen in the processing state until the deadline.
	 */
	int resultCode;
	String message;
	String receipt;
	String desc;
	String type;
	TextView descText;
	TextView statusText;
	ImageView statusIcon;
	TextView errorView;
	Button primaryButton;
	Button retryButton;
	Button otherButton;
	LinearLayout resultButtonsLayout;
	TextView hintView;
	TextView userText;
	LinearLayout processingLayout;
	ProgressBar progressBar;
	/**
	 * Set on the first pending draw, so the first processing update goes out after 10 ms and later
	 * ones after 1000 ms.
	 */
	boolean processingShown = false;
	LinearLayout descLayout;
	TextView tip2View;
	TextView labelLeft;
	TextView labelRight;
	// 充值日志view
	LinearLayout rechargeLogLayout;
	Button rechargeLogButton;
	private LoginStateReceiver loginReceiver;
	String tip1;
	String tip2;
	String payId;
	/**
	 * Wait in seconds before the timeout query. startPolling turns it into both the timer delay
	 * and deadlineMillis; for example, 5 gives 5000 ms.
	 */
	int estimatedTime = 5;
	/**
	 * what codes for mHandler; postMessage always sends updateMessage.
	 */
	final int updateMessage = 524545;
	final int delayMessage = 524546;
	final int resultMessage = 524547;
	private String extendedMsg;

	ProgressDialog2 loadingDialog;
	Map params;
	HttpRequester netHelper;
	final Handler mHandler;
	/**
	 * Wall-clock time after which refreshResultView treats any code as final and stops the timer.
	 * It stays 0 until startPolling sets it.
	 */
	long deadlineMillis;
	/**
	 * One-shot timeout timer and its task. scheduleQuery creates them, cancelQuery cancels and
	 * clears both, and both are null while nothing is scheduled.
	 */
	private Timer queryTimer;
	private TimerTask queryTask;

	/**
	 * mHandler is final and is built here, so it exists before onCreate calls getNetHelper, which
	 * passes it to HttpRequester.
	 */
	public RechargeActivityResult() {
		this.netHelper = null;
		this.params = null;
		this.loadingDialog = null;
		this.extendedMsg = "";
		this.estimatedTime = 5;
		this.processingShown = false;
		this.queryTask = null;
		this.queryTimer = null;
		this.mHandler = new PayResultHandler(this);
	}

	/**
	 * Posts an update with a fixed delay of 10 ms.
	 */
	private void sendMessage(final boolean b, final int n, final String s) {
		this.postMessage(b, n, s, 10);
	}

	/**
	 * Packs an update for mHandler: what is updateMessage, arg1 is 1 or 0 from the flag, arg2
	 * carries n and obj the text. The message is delivered after n2 milliseconds.
	 */
	private void postMessage(final boolean b, final int n, final String s,
			final int n2) {
		final Message obtain = new Message();
		obtain.what = this.updateMessage;
		obtain.arg1 = (b ? 1 : 0);
		obtain.arg2 = n;
		obtain.obj = s;
		this.mHandler.sendMessageDelayed(obtain, n2);
	}

	/**
	 * Only request code 10664 is handled. It stores the returned result code, and takes receipt,
	 * message and both tips from the intent when one is returned.
	 */
	@Override
	protected void onActivityResult(final int n, final int resultCode,
			final Intent intent) {
		switch (n) {
		case 10664: {
			this.resultCode = resultCode;
			if (intent != null) {
				this.receipt = intent.getStringExtra("receipt");
				this.message = intent.getStringExtra("message");
				this.tip1 = intent.getStringExtra("tip1");
				this.tip2 = intent.getStringExtra("tip2");
			}
			// Polling restarts before the redraw so the deadline is fresh; with the old deadline
			// already passed, a pending code 2 would be drawn as final at once.
			this.startPolling();
			this.refreshResultView();
			this.queryStatus(true, false);
			break;
		}
		}
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_rechargeresult);
		// The login receiver is registered first and is unregistered in onDestroy only if it was
		// created.
		loginReceiver = new LoginStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_success_action");
		registerReceiver(loginReceiver, filter);
		// Must run before any view code below, since extendedMsg decides the mode and resultCode
		// picks the layout.
		this.readArguments(bundle);
		this.titleView = (TextView) this.findViewById(R.id.tv_title);
		this.userText = (TextView) this.findViewById(R.id.tv_balance);
		this.errorView = (TextView) this.findViewById(R.id.tv_error);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progress);
		this.primaryButton = (Button) this.findViewById(R.id.button_review);
		this.retryButton = (Button) this.findViewById(R.id.button_retry);
		this.otherButton = (Button) this.findViewById(R.id.button_other);
		this.descText = (TextView) this.findViewById(R.id.tv_desc);
		this.statusText = (TextView) this.findViewById(R.id.tv_status);
		this.tip2View = (TextView) this.findViewById(R.id.tv_sub_status);
		this.statusIcon = (ImageView) this.findViewById(R.id.iv_status);
		this.processingLayout = (LinearLayout) this
				.findViewById(R.id.layout_processing);
		this.hintView = (TextView) this.findViewById(R.id.tv_hint);
		this.resultButtonsLayout = (LinearLayout) this
				.findViewById(R.id.layout_review_buttons);
		this.descLayout = (LinearLayout) this.findViewById(R.id.layout_desc);
		this.labelLeft = (TextView) this.findViewById(R.id.tv_label_left);
		this.labelRight = (TextView) this.findViewById(R.id.tv_label_right);
		// 充值记录按钮
		this.rechargeLogLayout = (LinearLayout) this
				.findViewById(R.id.layout_recharge_log);
		this.rechargeLogButton = (Button) this
				.findViewById(R.id.btn_recharge_log);
		this.rechargeLogButton
				.setOnClickListener(new LoginButtonListener(this));
		if (LoginTipPrefs.isLoginFlag(UserSession.getUSER())) {
			rechargeLogLayout.setVisibility(View.GONE); // 不显示日志按钮
			rechargeLogButton.setVisibility(View.GONE);
		}

		// startPolling comes before refreshResultView so that deadlineMillis is set. While it is
		// still 0, isDeadlinePassed is true and a pending result would be shown as final.
		this.startPolling();
		this.queryStatus(false, false);
		this.refreshResultView();
		// In member mode, a success or pending code also requests the order status, since
		// queryStatus(false, false) only hides the spinner in that mode.
		if ((this.resultCode == 1 || this.resultCode == 2) && !this.isNormalMode()) {
			this.requestOrderStatus();
		}
		final OverlayController overlayController = new OverlayController(this);
		overlayController.setButtonListener(new PayAgainListener(this));
		// Runs last; it writes a carrier id only when type names one of the listed carriers.
		saveCarrierId();
	}

	@Override
	protected void onDestroy() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Reads the same keys and defaults as readArguments. This runs after onStart and onCreate has
	 * already read the same bundle, so it repeats that read and redraws nothing.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		if (bundle != null) {
			this.extendedMsg = bundle.getString("extendedMsg");
			this.payData = bundle.getString("payData");
			this.type = this.get(bundle.getString("type"), "");
			this.desc = this.get(bundle.getString("desc"), null);
			this.title = this.get(bundle.getString("title"), "");
			this.resultCode = bundle.getInt("resultcode");
			this.receipt = this.get(bundle.getString("receipt"), "");
			this.message = this.get(bundle.getString("message"), "");
			this.tip1 = this.get(bundle.getString("tip1"), null);
			this.tip2 = this.get(bundle.getString("tip2"), null);
			this.payId = this.get(bundle.getString("payid"), "");
			this.estimatedTime = bundle.getInt("estimated_result_time");
		}
	}

	/**
	 * Writes every field that readArguments reads, key for key. deadlineMillis is not saved, so a
	 * recreated screen starts a full new wait of estimatedTime seconds.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle bundle) {
		bundle.putString("extendedMsg", this.extendedMsg);
		bundle.putString("payData", this.payData);
		bundle.putString("type", this.type);
		bundle.putString("desc", this.desc);
		bundle.putString("title", this.title);
		bundle.putInt("resultcode", this.resultCode);
		bundle.putString("receipt", this.receipt);
		bundle.putString("message", this.message);
		bundle.putString("tip1", this.tip1);
		bundle.putString("tip2", this.tip2);
		bundle.putString("payid", this.payId);
		bundle.putInt("estimated_result_time", this.estimatedTime);
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Clears both references so the next scheduleQuery makes a new Timer, because a cancelled
	 * java.util.Timer throws IllegalStateException on any further schedule.
	 */
	private void cancelQuery() {
		if (this.queryTimer != null) {
			if (this.queryTask != null) {
				this.queryTask.cancel();
				this.queryTask = null;
			}
			this.queryTimer.cancel();
			this.queryTimer = null;
		}
	}

	/**
	 * The current time must be strictly later than the deadline. While deadlineMillis is still 0,
	 * this returns true.
	 */
	boolean isDeadlinePassed() {
		return System.currentTimeMillis() > this.deadlineMillis;
	}

	/**
	 * Hides the error line. In normal mode it then shows the spinner and requests user info with
	 * id 32, while member mode only hides the spinner. When b is set it follows up: member mode
	 * requests the order status, and normal mode posts a querying update whose arg1 is the inverse
	 * of b2.
	 */
	final void queryStatus(final boolean b, final boolean b2) {
		this.errorView.setVisibility(View.GONE);
		if (this.isNormalMode()) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.getNetHelper().request(ServiceRequests.buildUserInfoUrl(),
					32);
		} else {
			this.progressBar.setVisibility(View.GONE);
		}
		if (b) {
			if (!this.isNormalMode()) {
				this.requestOrderStatus();
			} else {
				this.sendMessage(!b2, 1, "正在查询中");
			}
		}
	}

	/**
	 * Asks the current mode's billing config whether s is a card type. Normal mode uses
	 * RechargeActivity.rechargeList and member mode uses RechargeActivityMember.config; it returns
	 * false while that config is null.
	 */
	final boolean checkInput(final String s) {
		BillingConfig billingConfig;
		if (this.isNormalMode()) {
			billingConfig = RechargeActivity.rechargeList;
		} else {
			billingConfig = RechargeActivityMember.config;
		}
		if (billingConfig == null) {
			return false;
		}
		return billingConfig.isCardType(s);
	}

	/**
	 * Puts the session's channel type and id, plus this screen's extendedMsg and payData, into the
	 * pay map. It passes them with payId to the current mode's static loader, and nothing happens
	 * while that loader is null.
	 */
	final void submitChannelPay(final String s) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("channel_type", UserSession.getChannelType());
		map.put("channel_id", UserSession.getChannelId());
		map.put("extendedMsg", this.extendedMsg);
		map.put("payData", this.payData);
		if (this.isNormalMode()) {
			if (RechargeActivity.loader != null) {
				RechargeActivity.loader.pay(this, this.payId, map);
			}
		} else if (RechargeActivityMember.loader != null) {
			RechargeActivityMember.loader.pay(this, this.payId, map);
		}
	}

	/**
	 * The final branch runs in member mode, after the deadline, or for any code other than 2.
	 * Otherwise a pending code 2 in normal mode posts a processing update instead of drawing
	 * buttons.
	 */
	final void refreshResultView() {
		this.titleView.setText(new StringBuilder(String.valueOf(this.title))
				.append("充值结果").toString());
		this.userText.setText(UserSession.getUSER());
		if (!this.isNormalMode() || this.isDeadlinePassed()
				|| 2 != this.resultCode) {
			// Reaching the deadline cancels the timer so no further timeout query fires.
			if (this.isDeadlinePassed()) {
				this.cancelQuery();
			}
			this.processingLayout.setVisibility(View.GONE);
			this.statusText.setVisibility(View.VISIBLE);
			this.resultButtonsLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(this.desc)) {
				descLayout.setVisibility(View.VISIBLE);
				String temp = this.desc.replace("\r\n", "\n");
				this.descText.setText(temp);
			} else {
				descLayout.setVisibility(View.GONE);
			}
			
			// tip1, when present, replaces message as the status text, and tip2 is shown only
			// together with tip1. Case -2 below then overwrites the status text and hides tip2.
			if (!TextUtils.isEmpty(this.tip1)) {
				this.statusText.setText((CharSequence) this.tip1);
				if (!TextUtils.isEmpty(this.tip2)) {
					this.tip2View.setVisibility(View.VISIBLE);
					this.tip2View.setText((CharSequence) this.tip2);
				} else {
					this.tip2View.setVisibility(View.GONE);
				}
			} else {
				this.tip2View.setVisibility(View.GONE);
				this.statusText.setText(this.message);
			}
			if (!this.isNormalMode()) {
				this.labelRight.setText(R.string.lable_member_recharege);
				this.primaryButton.setText(R.string.recharge_reload);
				this.primaryButton.setOnClickListener(new RefreshListener(this));
				this.primaryButton.setTextColor(this.getResources().getColor(
						R.color.color_skin_soilte));
			} else {
				this.primaryButton.setText(R.string.recharge_reload_member);
				this.primaryButton.setOnClickListener(new ReloadListener(this));
				this.primaryButton.setTextColor(this.getResources().getColor(
						R.color.color_skin_soilte));
			}
			// Each case changes only the views it names, so a view that no case here touches keeps
			// the visibility a previous draw gave it.
			switch (this.resultCode) {
			case -2: {
				// 支付失败
				this.tip2View.setVisibility(View.GONE);
				if (!this.isNormalMode()) {
					this.statusText.setText("支付失败");
					this.primaryButton.setVisibility(View.VISIBLE);
				} else {
					this.statusText.setText("若您已支付完成，请选择“充值完成”");
					this.primaryButton.setVisibility(View.VISIBLE);
				}
				this.statusIcon.setVisibility(View.GONE);
				this.retryButton.setText("继续充值");
				this.otherButton.setText("充值完成");
				if (!this.isNormalMode()) {
					this.errorView.setText("办理失败");
					this.errorView.setVisibility(View.VISIBLE);
				}
				this.retryButton.setOnClickListener(new PayRetryListener(this));
				this.otherButton.setOnClickListener(new MemberRetryListener(
						this));
				break;
			}
			case 0: {
				// 充值失败
				this.statusIcon.setVisibility(View.VISIBLE);
				this.statusIcon.setImageResource(R.drawable.icon_recharge_fail);
				this.statusText.setTextColor(-38400);
				this.retryButton.setText("重试");
				this.otherButton.setText("其他充值方式");
				if (!this.isNormalMode()) {
					this.errorView.setText("办理失败");
					this.errorView.setVisibility(View.VISIBLE);
				}
				this.retryButton.setOnClickListener(new CloseListener(this));
				this.otherButton.setOnClickListener(new QueryButtonListener(
						this));
				break;
			}
			case 1: {
				this.statusIcon.setVisibility(View.VISIBLE);
				this.statusIcon
						.setImageResource(R.drawable.icon_recharge_success);
				this.statusText.setTextColor(-10175744);
				if (this.isNormalMode()) {
					this.retryButton.setText("继续充值");
					this.otherButton.setText("充值完成");
				} else {
					this.retryButton.setVisibility(View.GONE);
					this.otherButton.setVisibility(View.GONE);
					this.errorView.setText("已办理");
					this.errorView.setVisibility(View.VISIBLE);
				}
				this.retryButton
						.setOnClickListener(new NextStepListener(this));
				this.otherButton.setOnClickListener(new ApplyMemberListener(
						this));
				break;
			}
			case 2: {
				this.statusIcon.setVisibility(View.GONE);
				this.retryButton.setText("继续充值");
				this.otherButton.setText("充值完成");
				if (!this.isNormalMode()) {
					this.errorView.setText("待验证");
					this.errorView.setVisibility(View.VISIBLE);
				}
				this.retryButton.setOnClickListener(new PayButtonListener(this));
				this.otherButton.setOnClickListener(new MemberButtonListener(
						this));
				break;
			}
			// Any other code shows message as a toast when it is not empty and closes with go 4098
			// and result code 0.
			default: {
				if (this.message != null && !"".equals(this.message)) {
					ToastUtil.makeText(this.message, 0).show();
				}
				this.finishWithResult(4098, 0);
				break;
			}
			}
		} else {
			// The first pending draw posts after 10 ms, and each later call waits 1000 ms before
			// posting.
			if (!this.processingShown) {
				this.processingShown = true;
				this.sendMessage(true, 1, "正在处理中");
			} else {
				this.postMessage(true, 1, "正在处理中", 1000);
			}
		}
	}

	/**
	 * Arms one QueryTimeoutTask to run once after period ms on a lazily created Timer. Any earlier
	 * task is cancelled first, so only the newest one fires.
	 */
	private void scheduleQuery(final long period) {
		if (this.queryTimer == null) {
			this.queryTimer = new Timer();
		}
		if (this.queryTimer != null) {
			if (this.queryTask != null) {
				this.queryTask.cancel();
			}
			this.queryTask = new QueryTimeoutTask(this);
			this.queryTimer.schedule(this.queryTask, period);
			System.out.println("debug queryTask :" + period + "ms");
		}
	}

	/**
	 * The mode switch used throughout: a null or empty extendedMsg means normal mode, and any text
	 * means member mode.
	 */
	final boolean isNormalMode() {
		return TextUtils.isEmpty(this.extendedMsg);
	}

	/**
	 * The loading dialog is created on the first call and reused afterwards. The order-message
	 * parameters built from extendedMsg are sent to the order endpoint with request id 653.
	 */
	final void requestOrderStatus() {
		if (this.loadingDialog == null) {
			this.loadingDialog = ProgressDialog2.create(this, this
					.getResources().getString(R.string.loading),
					new DialogDismissListener(this));
		}
		this.loadingDialog.show();
		this.getNetHelper().request(
				"http://z.reader-service.example/mobile/serverx/android/5.8",
				ServiceRequests.buildOrderMsgParams(this.extendedMsg), 653);
	}

	/**
	 * Creates one HttpRequester bound to this activity and mHandler on the first call, and every
	 * later request reuses it.
	 */
	HttpRequester getNetHelper() {
		if (this.netHelper == null) {
			this.netHelper = new HttpRequester(this, this.mHandler);
		}
		return this.netHelper;
	}

	/**
	 * Stores a fixed carrier id under the key package name + user + "carrierId". The choice comes
	 * from a lowercase substring match on type, tested in the order iap, unicom, telecom; for
	 * example, type "UnicomPay" matches unicom. An empty or unmatched type writes nothing.
	 */
	private void saveCarrierId() {
		if (!TextUtils.isEmpty(type)) {
			if (type.toLowerCase().indexOf("iap") >= 0) {
				ReadingJoyApp.iydSysConfig.putString(
						new StringBuilder(String.valueOf(this
								.getPackageName())).append(UserSession.getUSER())
								.append("carrierId").toString(),
						"2899bdf5-807f-e6ba-a9b4-19e191632064");
			} else if (type.toLowerCase().indexOf("unicom") >= 0) {
				ReadingJoyApp.iydSysConfig.putString(
						new StringBuilder(String.valueOf(this
								.getPackageName())).append(UserSession.getUSER())
								.append("carrierId").toString(),
						"adfa794d-beac-9a4b-b16b-848a2111442a");
			} else if (type.toLowerCase().indexOf("telecom") >= 0) {
				ReadingJoyApp.iydSysConfig.putString(
						new StringBuilder(String.valueOf(this
								.getPackageName())).append(UserSession.getUSER())
								.append("carrierId").toString(),
						"6f559c94-34ec-1f80-f1f1-29dd83dc0abf");
			}
		}
	}

	/**
	 * A non-null saved bundle wins over the launching intent, and both are read with the same keys
	 * and defaults. A missing int reads as 0, so an absent estimated_result_time makes
	 * startPolling set the deadline to the current time.
	 */
	private void readArguments(final Bundle bundle) {
		if (bundle != null) {
			this.extendedMsg = bundle.getString("extendedMsg");
			this.payData = bundle.getString("payData");
			this.type = this.get(bundle.getString("type"), "");
			this.desc = this.get(bundle.getString("desc"), null);
			this.title = this.get(bundle.getString("title"), "");
			this.resultCode = bundle.getInt("resultcode");
			this.receipt = this.get(bundle.getString("receipt"), "");
			this.message = this.get(bundle.getString("message"), "");
			this.tip1 = this.get(bundle.getString("tip1"), null);
			this.tip2 = this.get(bundle.getString("tip2"), null);
			this.payId = this.get(bundle.getString("payid"), "");
			this.estimatedTime = bundle.getInt("estimated_result_time");
		} else {
			final Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				this.extendedMsg = extras.getString("extendedMsg");
				this.payData = extras.getString("payData");
				this.type = this.get(extras.getString("type"), "");
				this.desc = this.get(extras.getString("desc"), null);
				this.title = this.get(extras.getString("title"), "");
				this.resultCode = extras.getInt("resultcode");
				this.receipt = this.get(extras.getString("receipt"), "");
				this.message = this.get(extras.getString("message"), "");
				this.tip1 = this.get(extras.getString("tip1"), null);
				this.tip2 = this.get(extras.getString("tip2"), null);
				this.payId = this.get(extras.getString("payid"), "");
				this.estimatedTime = extras.getInt("estimated_result_time");
			}
		}
	}

	/**
	 * Returns go=n and editclear=true to the caller under result code n2, then closes the screen.
	 */
	final void finishWithResult(final int n, final int n2) {
		final Intent intent = new Intent();
		final Bundle extras = new Bundle();
		extras.putInt("go", n);
		extras.putBoolean("editclear", true);
		intent.putExtras(extras);
		this.setResult(n2, intent);
		this.finish();
	}

	/**
	 * Returns fallback only for null; an empty string is kept as it is.
	 */
	String get(final String value, final String fallback) {
		if (value == null) {
			return fallback;
		}
		return value;
	}

	/**
	 * The timer is scheduled first and the deadline is set a moment later, both from estimatedTime
	 * in seconds. The int product overflows only above 2,147,483 seconds.
	 */
	private void startPolling() {
		this.scheduleQuery(this.estimatedTime * 1000);
		this.deadlineMillis = System.currentTimeMillis() + this.estimatedTime
				* 1000;
	}
}
