package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ListViewHeightUtil;
import cn.velvinor.service.http.HttpRequester;

/**
 * Lists the products of one payment channel (the "type" extra) and pays the one tapped through
 * the pay manager. A phone bound meanwhile ("bind.mobile.success") is handed back as the result.
 */
public class RechargeActivityConfirm extends IydBaseActivity {

	ListView listView;
	private TextView infoText;
	String extendedMsg;
	String payData;
	String selectedId;
	private HttpRequester serviceClient;
	private final BroadcastReceiver payResultReceiver = new PayResultReceiver(this);
	private final BroadcastReceiver webReceiver = new WebViewReceiver(this);
	private final BroadcastReceiver statisticsReceiver = new PayStatisticsReceiver(this);

	/**
	 * Opens this screen for the quick recharge's current channel, to bind or change the phone.
	 */
	static void launch(RechargeActivityQuick quick) {
		Intent intent = new Intent(quick, RechargeActivityConfirm.class);
		intent.putExtra("type", quick.payType);
		intent.putExtra("mobile", quick.boundPhone);
		quick.startActivityForResult(intent, 100);
	}

	/**
	 * Pays the product last chosen, or the first one when none was.
	 */
	static void submit(RechargeActivityConfirm activity) {
		if (activity.listView.getCount() == 0) {
			return;
		}
		int position = 0;
		for (int i = 0; i < activity.listView.getCount(); i++) {
			if (((ProductItem) activity.listView.getItemAtPosition(i)).id.equals(activity.selectedId)) {
				position = i;
			}
		}
		activity.listView.performItemClick(null, position, position);
	}

	HttpRequester getServiceClient() {
		if (serviceClient == null) {
			serviceClient = new HttpRequester(this, null);
		}
		return serviceClient;
	}

	final void finishWithResult(int go, int resultCode) {
		Intent data = new Intent();
		data.putExtra("go", go);
		data.putExtra("editclear", true);
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_main);
		listView = (ListView) findViewById(R.id.recharge_list);
		infoText = (TextView) findViewById(R.id.recharge_info);
		findViewById(R.id.recharge_loading).setVisibility(View.GONE);
		findViewById(R.id.recharge_back).setOnClickListener(new ConfirmSubmitListener(this));
		listView.setOnItemClickListener(new PayItemClickListener(this));

		Bundle extras = getIntent().getExtras();
		String type = extras == null ? null : extras.getString("type");
		if (extras != null) {
			extendedMsg = extras.getString("extendedMsg");
			payData = extras.getString("payData");
		}
		BillingConfig config = TextUtils.isEmpty(extendedMsg) ? RechargeActivity.rechargeList : RechargeActivityMember.config;
		PaymentItem item = config == null ? null : config.findChannel(type);
		if (item == null) {
			infoText.setText("加载列表失败，请重试！");
		} else {
			infoText.setText(item.notice.equals("") ? item.desc : item.notice);
			listView.setAdapter(new PriceAdapter(this, item.products));
			ListViewHeightUtil.setListViewHeight(listView);
		}

		registerReceiver(payResultReceiver, new IntentFilter("bind.mobile.success"));
		registerReceiver(webReceiver, new IntentFilter("cn.velvinor.iydpay.iydwap"));
		registerReceiver(statisticsReceiver, new IntentFilter("com.readingjoy.billing.alipay"));
		new OverlayController(this).setButtonListener(new ConfirmLoginListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(payResultReceiver);
		unregisterReceiver(webReceiver);
		unregisterReceiver(statisticsReceiver);
		super.onDestroy();
	}
}
