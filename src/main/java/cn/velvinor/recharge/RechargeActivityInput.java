package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Prepaid card recharge: the card type (channel) and face value (product) are picked from the
 * group named by the "flag" extra, then the card number, password and amount are typed and sent
 * to the pay manager.
 */
public class RechargeActivityInput extends IydBaseActivity {

	ChannelGroup channelGroup;
	int channelIndex = -1;
	PaymentItem selectedPayment;
	ProductItem[] products;
	int productIndex;
	ProductItem selectedProduct;

	TextView productTitleView;
	private GridView channelGrid;
	private GridView productGrid;
	EditText accountInput;
	View clearAccountButton;
	EditText passwordInput;
	EditText amountInput;
	View amountClearButton;
	private String extendedMsg;
	private String payData;

	final Handler handler = new InputMessageHandler(this);

	final void refreshProducts() {
		productGrid.setAdapter(products == null ? null : new RadioOptionAdapter(this, handler, products));
	}

	/**
	 * Card number and password must be given, and the amount must be a whole number of at least
	 * one; each failed check only shows a toast.
	 */
	final void submitCard() {
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (account.equals("") || password.equals("")) {
			ToastUtil.makeText("卡号或密码不能为空", 1).show();
			return;
		}
		int amount = 0;
		try {
			amount = Integer.parseInt(amountInput.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (amount <= 0) {
			ToastUtil.makeText("请输入正确的充值金额", 1).show();
			return;
		}
		if (products == null || productIndex >= products.length) {
			return;
		}
		selectedProduct = products[productIndex];
		Map params = new HashMap();
		params.put("channel_type", UserSession.getChannelType());
		params.put("channel_id", UserSession.getChannelId());
		params.put("extendedMsg", extendedMsg);
		params.put("payData", payData);
		params.put("cardnum", account);
		params.put("cardpass", password);
		params.put("amount", String.valueOf(amount));
		if (TextUtils.isEmpty(extendedMsg)) {
			if (RechargeActivity.loader != null) {
				RechargeActivity.loader.pay(this, selectedProduct.id, params);
			}
		} else if (RechargeActivityMember.loader != null) {
			RechargeActivityMember.loader.pay(this, selectedProduct.id, params);
		}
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
		setContentView(R.layout.recharge_input);
		productTitleView = (TextView) findViewById(R.id.recharge_input_product_title);
		channelGrid = (GridView) findViewById(R.id.recharge_input_channels);
		productGrid = (GridView) findViewById(R.id.recharge_input_products);
		accountInput = (EditText) findViewById(R.id.recharge_input_account);
		clearAccountButton = findViewById(R.id.recharge_input_account_clear);
		passwordInput = (EditText) findViewById(R.id.recharge_input_password);
		amountInput = (EditText) findViewById(R.id.recharge_input_amount);
		amountClearButton = findViewById(R.id.recharge_input_amount_clear);
		accountInput.addTextChangedListener(new InputTextWatcher(this));
		amountInput.addTextChangedListener(new AmountTextWatcher(this));
		clearAccountButton.setOnClickListener(new ClearAccountListener(this));
		findViewById(R.id.recharge_input_password_clear).setOnClickListener(new ClearPasswordListener(this));
		findViewById(R.id.recharge_input_submit).setOnClickListener(new SubmitClickListener(this));
		findViewById(R.id.recharge_input_close).setOnClickListener(new CloseInputClickListener(this));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extendedMsg = extras.getString("extendedMsg");
			payData = extras.getString("payData");
		}
		BillingConfig config = TextUtils.isEmpty(extendedMsg) ? RechargeActivity.rechargeList : RechargeActivityMember.config;
		channelGroup = config == null || extras == null ? null : config.findGroupByKey(extras.getString("flag"));
		if (channelGroup == null || channelGroup.channels == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		// Picking the first channel (message 202) fills the products.
		channelGrid.setAdapter(new RadioOptionAdapter(this, handler, channelGroup.channels));
	}
}
