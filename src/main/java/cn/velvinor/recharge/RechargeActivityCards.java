/*
 * Shows the recharge cards of one channel group and lets the user pick one. onCreate reads the
 * flag, extendedMsg and payData extras. It takes the config from RechargeActivity.rechargeList
 * when extendedMsg is empty and from RechargeActivityMember.config otherwise, then looks up the
 * group matching the flag. bindCardView fills the title, help text and a PlanAdapter list, or
 * finishes when the config or group is missing. A picked card opens RechargeActivityInput, and its
 * result is passed back up when go is 4097 or 4098.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ListViewHeightUtil;
import cn.velvinor.ui.ToastUtil;

import java.util.List;

public class RechargeActivityCards extends IydBaseActivity {

	ListView listView;
	TextView infoText;
	private ScrollView scrollView;

	View loadingView;
	BillingConfig rechargeList;
	ChannelGroup selectedCard;
	private ListAdapter adapter;
	String cardFlag;
	TextView cardNameText;
	TextView typeLabel;
	private String extendedMsg = null;
	private String payData;

	/**
	 * Forwards the card's type with the flag, extendedMsg and payData this screen received, so the
	 * input page keeps the same context.
	 */
	final void openCardInput(PaymentItem item) {
		System.out.println("__devuser__ IntentConfirmList");
		Intent i = new Intent();
		i.setClass(RechargeActivityCards.this, RechargeActivityInput.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("type", item.type);
		i.putExtra("flag", cardFlag);
		i.putExtra("extendedMsg", extendedMsg);
		i.putExtra("payData", payData);
		startActivityForResult(i, 100);
	}

	/**
	 * Unlike the RechargeActivity method of the same name, this always finishes, whatever go is.
	 */
	final void finishWithResult(int go, int resultCode) {
		Intent data = new Intent();

		Bundle bundle = new Bundle();
		bundle.putInt("go", go);
		bundle.putBoolean("editclear", true);
		data.putExtras(bundle);

		setResult(resultCode, data);

		finish();
	}

	boolean setTextSafely(TextView text, String content) {

		boolean successful = false;

		if (text != null && content != null) {
			text.setText(content);
			successful = true;
		}

		return successful;

	}

	void bindCardView() {

		// Without a config or matching group there is nothing to show, so the screen closes;
		// scrollToTop below still runs.
		if (rechargeList == null || selectedCard == null) {
			finish();
		} else {
			loadingView.setVisibility(View.GONE);

			setTextSafely(cardNameText, selectedCard.name);
			setTextSafely(typeLabel, "请选择充值卡类型：");

			// Digital cards get fixed help text; other groups show their name instead.
			if (selectedCard.typeKey.equals("digital_cards"))
				setTextSafely(
						infoText,
						""
								+ "1、请仔细核对您的充值卡是否与选择的充值方式一致，以免选择错误，给您造成不必要的损失。\n"
								+ "2、请您保留充值卡，确认充值到账后再丢弃充值卡。\n"
								+ "3、充值中遇到问题，请致电晨光阅览室客服95000000，客服电话按市话费标准收取，无长途费。\n"
								+ "4、晨光阅览室客服QQ：10000000\n");
			else
				setTextSafely(infoText, selectedCard.name);

			List<PaymentItem> items = selectedCard.channels;
			// The list is shown only when the group has channels. Its height is set from its items
			// because it sits in a ScrollView.
			if (items != null && items.size() > 0) {
				adapter = new PlanAdapter(this, selectedCard);
				listView.setAdapter(adapter);
				ListViewHeightUtil.setListViewHeight(listView);
				listView.setVisibility(View.VISIBLE);
			}

		}

		ListViewHeightUtil.scrollToTop(scrollView);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Shows a toast with the request code and whether sending succeeded.
		case 10664:{
			if(resultCode == Activity.RESULT_OK){
				ToastUtil.makeText(requestCode + "发送成功",
						1).show();
			}else{
				ToastUtil.makeText(requestCode + "发送失败",
						1).show();
			}
			break;
		}
		case 100: {
			if (null == data)
				break;

			int go = data.getIntExtra("go", 4099);
			switch (go) {
			// 4097 has an empty case and falls through, so both values pass the result up and
			// finish. Other values, including the default 4099, leave the screen open.
			case 4097: {
			}
			case 4098: {
				setResult(resultCode, data);

				finish();
				break;
			}
			default:
				break;
			}
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.recharge_main);

		cardNameText = (TextView) findViewById(R.id.flayerView_title);
		typeLabel = (TextView) findViewById(R.id.recharge_typename);
		loadingView = findViewById(R.id.recharge_loading);
		listView = (ListView) findViewById(R.id.recharge_list);
		infoText = (TextView) findViewById(R.id.recharge_info);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		listView.setOnItemClickListener(new CardsItemClickListener(this));

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cardFlag = bundle.getString("flag");
			extendedMsg = bundle.getString("extendedMsg");
			payData = bundle.getString("payData");
		}

		if (TextUtils.isEmpty(extendedMsg)) {
			rechargeList = RechargeActivity.rechargeList;
		} else {
			rechargeList = RechargeActivityMember.config;
		}

		if (rechargeList != null)
			selectedCard = rechargeList.findGroupByKey(cardFlag);

		bindCardView();

		new OverlayController(this).setButtonListener(
				new CardsLoginListener(this));

		ListViewHeightUtil.scrollToTop(scrollView);
	}

}
