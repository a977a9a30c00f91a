package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ListViewHeightUtil;
import cn.velvinor.paymgr.PayListener;
import cn.velvinor.paymgr.core.PayManager;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.user.UserSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Membership purchase, opened from the web bridge with the membership "type" and its "pcode".
 * The server describes the membership order (request 952); its order message then asks the pay
 * manager for the payment menu, whose channels are listed like RechargeActivity's. A payment from
 * here carries the order message as extendedMsg.
 */
public class RechargeActivityMember extends IydBaseActivity {

	public static PayManager loader;
	public static BillingConfig config;

	final Handler handler = new MemberResultHandler(this);
	private final BroadcastReceiver webReceiver = new MemberWebReceiver(this);
	private final BroadcastReceiver alipayReceiver = new MemberStatisticsReceiver(this);
	HttpRequester requester;
	ListView memberListView;
	private View loadingView;
	private TextView infoText;
	String memberType;
	private String pcode;
	/**
	 * The order message of the membership the server described, sent on as extendedMsg.
	 */
	String pendingData;

	final void refreshMemberType(String type) {
		memberType = type;
		loadingView.setVisibility(View.VISIBLE);
		requester.request("http://z.bookapp.example/mobile/serverx/android/5.8",
				ServiceRequests.buildPcodeParams(pcode), 952);
	}

	/**
	 * Keeps the order message of the server's answer; a missing one throws and the handler shows
	 * the failure.
	 */
	final void parseMemberData(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		pendingData = json.getString("orderMsg");
		setTextSafely(infoText, json.optString("msg", null));
	}

	final void requestMemberStatus(String orderMsg) {
		if (loader == null) {
			loader = new PayManager(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUSER());
		params.put("type", memberType);
		params.put("extendedMsg", orderMsg);
		loader.getPayment2(new PayListener() {
			public void onPayResult(String menu) {
				new MemberQueryThread(RechargeActivityMember.this, menu).start();
			}
		}, params);
	}

	/**
	 * A null config, or one without channels, shows the failure text.
	 */
	final void applyConfig(BillingConfig list) {
		loadingView.setVisibility(View.GONE);
		if (list == null || list.channelGroups == null || list.channelGroups.isEmpty()) {
			setTextSafely(infoText, "加载列表失败，请重试！");
			memberListView.setVisibility(View.GONE);
			return;
		}
		setTextSafely(infoText, list.helpInfo);
		memberListView.setAdapter(new BillingListAdapter(this, list.channelGroups));
		ListViewHeightUtil.setListViewHeight(memberListView);
		memberListView.setVisibility(View.VISIBLE);
	}

	final void hideProgress() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Cards go to their own screens, every other channel to the confirm screen, each with the
	 * membership order message.
	 */
	final void onItemSelected(ChannelGroup group) {
		Intent i = new Intent();
		if (group.typeKey.equals("recharge_cards")) {
			i.setClass(this, RechargeActivityInput.class);
		} else if (group.typeKey.equals("digital_cards")) {
			i.setClass(this, RechargeActivityCards.class);
		} else {
			i.setClass(this, RechargeActivityConfirm.class);
			i.putExtra("type", group.channels.get(0).type);
		}
		i.putExtra("flag", group.typeKey);
		i.putExtra("extendedMsg", pendingData);
		startActivityForResult(i, 100);
	}

	final void finishWithResult(int go, int resultCode) {
		Intent data = new Intent();
		data.putExtra("go", go);
		data.putExtra("editclear", true);
		setResult(resultCode, data);
		finish();
	}

	boolean setTextSafely(TextView text, String content) {
		if (text != null && content != null) {
			text.setText(content);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getIntExtra("go", 4099) == 4098) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_main);
		memberListView = (ListView) findViewById(R.id.recharge_list);
		loadingView = findViewById(R.id.recharge_loading);
		infoText = (TextView) findViewById(R.id.recharge_info);
		memberListView.setOnItemClickListener(new MemberItemClickListener(this));
		findViewById(R.id.recharge_back).setOnClickListener(new MemberCloseClickListener(this));
		requester = new HttpRequester(this, handler);
		registerReceiver(webReceiver, new IntentFilter("cn.velvinor.iydpay.iydwap"));
		registerReceiver(alipayReceiver, new IntentFilter("com.readingjoy.billing.alipay"));
		pcode = getIntent().getStringExtra("pcode");
		refreshMemberType(getIntent().getStringExtra("type"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(webReceiver);
		unregisterReceiver(alipayReceiver);
		super.onDestroy();
	}
}
