/*
 * Shows the recharge screen. On creation it starts a bind-info request through HttpRequester and
 * asks PayManager for the payment list, and showList renders the resulting BillingConfig.
 * Carrier-billing groups become tiles in channelContainer, and all other groups go into a ListView
 * through ProductAdapter. Picking a group opens the confirm, input or cards screen for a result.
 * onActivityResult then either reloads everything after a phone binding succeeds or passes the
 * child's result back and finishes. The payment list and PayManager live in static fields, so
 * RechargeActivityCards reads the same list.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ListViewHeightUtil;
import cn.velvinor.paymgr.core.PayManager;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.service.http.BindInfo;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends IydBaseActivity {

	ListView listView;
	TextView infoText;
	private ScrollView scrollView;
	LinearLayout channelContainer;
	LinearLayout optionsContainer;
	private TextView phoneBillLabel;
	private TextView otherMethodLabel;

	View loadingView;
	FrameLayout loadingContainer;
	TextView loadingText;
	Button reloadButton;

	TextView hintText;
	ProgressBar progressBar;
	Button queryButton;
	Button recordButton;

	private ListAdapter adapter;

	private LinearLayout ucLayout=null;
	private TextView ucText;
	/**
	 * Static so other screens read the same list. RechargeActivityCards takes it when no
	 * extendedMsg extra is passed, and markAvailableItems reads and updates this field rather than
	 * the list handed to showList.
	 */
	public static BillingConfig rechargeList;
	/**
	 * Static and created lazily in loadList, so later instances reuse the PayManager built with
	 * the first activity that needed it.
	 */
	public static PayManager loader;

	BindInfo bindInfo;
	private final int bindRequestCode = 1010;

	final Handler handler = new RechargeHandler(this);

	/**
	 * Asks the PayManager for the payment list. useCache is sent as the string "true" or "false".
	 * The result comes back through PayResultListener.
	 */
	final void loadList(boolean useCache) {

		if (loader == null)
			loader = new PayManager(this);

		Map<String, String> params = new HashMap<String, String>();

		params.put("cache", useCache + "");
		params.put("user_id", UserSession.getUSER());

		// The ref key is added only when the intent carries extras. A missing ref is sent as an
		// empty string so the key is still present.
		if (this.getIntent() != null) {
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				String ref = extras.getString("ref");
				if (ref == null) {
					ref = "";
				}
				params.put("ref", ref);
				Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref=" + ref);
			}
		}

		loader.getPayment2(new PayResultListener(this), params);

	}

	/**
	 * Builds the narrow tile for a carrier-billing group. It is used when more than one such group
	 * is shown, so the tiles share one row.
	 */
	private void addCompactItem(ChannelGroup group) {

		View item = View.inflate(this, R.layout.recharge_listitem_compact,
				null);

		ImageView logoView = (ImageView) item
				.findViewById(R.id.item_compact_logo);
		TextView titleView = (TextView) item
				.findViewById(R.id.item_compact_title);
		ImageView posterView = (ImageView) item
				.findViewById(R.id.item_compact_poster);

		// An iconResource of -1 means there is no resource: the bitmap is shown if present,
		// otherwise the logo is hidden.
		if (group.iconResource == -1) {
			if (group.icon != null) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageBitmap(group.icon);
			} else {
				logoView.setVisibility(View.GONE);
			}
		} else {
			logoView.setVisibility(View.VISIBLE);
			logoView.setImageResource(group.iconResource);
		}

		// The promo poster appears only when totalPromo is positive.
		if (group.totalPromo <= 0) {
			posterView.setVisibility(View.GONE);
		} else {
			posterView.setVisibility(View.VISIBLE);
		}

		// Only the direct and wap variants of the three carrier types get a carrier name; any
		// other type keeps the layout's own title.
		if ("iap".equals(group.type)
				|| "iydwap_iap-wap".equals(group.type)) {
			titleView.setText("中国移动");
		} else if ("unicom_vac".equals(group.type)
				|| "iydwap_unicom-wap".equals(group.type)) {
			titleView.setText("中国联通");
		} else if ("telecom-app".equals(group.type)) {
			titleView.setText("中国电信");
		}

		item.setBackgroundResource(R.drawable.round_area_package);
		item.setOnClickListener(new CardPayClickListener(this, group));
		// The view is inflated without a parent, so it has layout params only after addView; the
		// margin and weight must be set after this call. Weight 1 makes the tiles split the row
		// equally.
		channelContainer.addView(item);

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) item.getLayoutParams();
		param.rightMargin = DensityUtil.dipToPx(this, 10f);
		param.weight = 1;

	}

	/**
	 * Builds the wide tile used when at most one carrier-billing group is shown. Unlike the
	 * compact tile, a click goes to OptionSelectListener.
	 */
	private void addDiscountItem(ChannelGroup group) {

		View discount = View.inflate(this, R.layout.recharge_listitem_discount,
				null);

		ImageView logoView = (ImageView) discount
				.findViewById(R.id.order_billing_item_discount_logo);
		TextView titleView = (TextView) discount
				.findViewById(R.id.order_billing_item_discount_title);
		TextView discountView = (TextView) discount
				.findViewById(R.id.order_billing_item_discount_name);
		FrameLayout posterContainer = (FrameLayout) discount
				.findViewById(R.id.order_billing_item_discount_poster_container);
		FrameLayout dropContainer = (FrameLayout) discount
				.findViewById(R.id.order_billing_item_discount_drop_container);

		if (group.iconResource == -1) {
			if (group.icon != null) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageBitmap(group.icon);
			} else {
				logoView.setVisibility(View.GONE);
			}
		} else {
			logoView.setVisibility(View.VISIBLE);
			logoView.setImageResource(group.iconResource);
		}

		// The drop container stays hidden in both branches. With a promo, the poster appears and
		// the discount label is drawn in yellow, right-aligned.
		if (group.totalPromo <= 0) {
			posterContainer.setVisibility(View.INVISIBLE);
			dropContainer.setVisibility(View.INVISIBLE);
		} else {
			posterContainer.setVisibility(View.VISIBLE);
			dropContainer.setVisibility(View.INVISIBLE);
			discountView.setVisibility(View.VISIBLE);
			discountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			discountView.setTextColor(0xFFFFFF00);
			discountView.setText("优惠");
			discountView.setTextSize(18);
		}

		if ("iap".equals(group.type)
				|| "iydwap_iap-wap".equals(group.type)) {
			titleView.setText("中国移动");
		} else if ("unicom_vac".equals(group.type)
				|| "iydwap_unicom-wap".equals(group.type)) {
			titleView.setText("中国联通");
		} else if ("telecom-app".equals(group.type)) {
			titleView.setText("中国电信");
		}

		discount.setBackgroundResource(R.drawable.round_area_package);
		discount.setOnClickListener(new OptionSelectListener(this, group));
		channelContainer.addView(discount);

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) discount.getLayoutParams();
		param.rightMargin = DensityUtil.dipToPx(this, 10f);
		param.weight = 1;

	}

	/**
	 * Routes a picked group by its typeKey, which must not be null. Recharge cards open the input
	 * page, digital cards open the cards page, and everything else opens the confirm page, each
	 * started for a result.
	 */
	final void onItemSelected(ChannelGroup group) {
		if (group.typeKey.equals("recharge_cards"))
			openInputPage(group);
		else if (group.typeKey.equals("digital_cards"))
			openCardsPage(group);
		else
			openConfirmPage(group);
	}

	private void openConfirmPage(ChannelGroup group) {
		System.out.println("__devuser__ IntentConfirmList");
		Intent i = new Intent();
		i.setClass(RechargeActivity.this, RechargeActivityConfirm.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bindInfo != null) {
			// Binding details are forwarded only when a bind result has been stored.
			i.putExtra("bindMsg", bindInfo.bindMsg);
			i.putExtra("mobile", bindInfo.mobile);
		}
		// Only the first channel's type is passed, so the group needs at least one channel.
		i.putExtra("type", group.channels.get(0).type);
		startActivityForResult(i, 100);
	}

	private void openInputPage(ChannelGroup group) {
		Intent i = new Intent();
		i.setClass(RechargeActivity.this, RechargeActivityInput.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("flag", group.typeKey);
		i.putExtra("wherefrom", "cards");
		startActivityForResult(i, 101);
	}

	private void openCardsPage(ChannelGroup group) {
		Intent i = new Intent();
		i.setClass(RechargeActivity.this, RechargeActivityCards.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("flag", group.typeKey);
		startActivityForResult(i, 102);
		System.out.println("__devuser__ IntentChildList");
	}

	/**
	 * A null url goes straight to the failure state of showList; otherwise a ConfigLoadThread is
	 * started for the url.
	 */
	final void loadDetail(String url) {
		if (url != null) {
			new ConfigLoadThread(this, url).start();
		} else
			showList(null);
	}

	HttpRequester requestClient = null;

	/**
	 * Used both as the service id in the base params and as the request type given to
	 * HttpRequester.
	 */
	final int serviceType = 32;
	private final Handler mHandler = new BindInfoHandler(this);

	/**
	 * Puts the query area into a busy state (button disabled, hint hidden, spinner shown) before
	 * asking the server. The reply goes to the client from getServiceClient, which is built with
	 * mHandler.
	 */
	final void requestServerData() {
		this.queryButton.setEnabled(false);
		this.hintText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);

		List params = ServiceRequests.buildBaseParams(String
				.valueOf(serviceType));

		getServiceClient().request(
				"http://z.reader.example/mobile/serverx/android/5.8", params,
				serviceType);
	}

	/**
	 * Marks wap carrier groups as checked so showList treats them as tiles. Nothing changes when
	 * three direct carrier groups (iap, unicom_vac, telecom-app) are found. Otherwise a wap group
	 * is checked when no direct group exists, or when no direct group's type contains its carrier
	 * part.
	 */
	private void markAvailableItems() {
		int size = rechargeList.channelGroups.size();
		Map<Integer, ChannelGroup> payments = new HashMap<Integer, ChannelGroup>();
		for (int i = 0; i < size; i++) {
			ChannelGroup group = rechargeList.channelGroups.get(i);
			String type = group.type;
			if ("iap".equals(type)) {// 移动
				payments.put(i, rechargeList.channelGroups.get(i));
			} else if ("unicom_vac".equals(type)) {// 联通
				payments.put(i, rechargeList.channelGroups.get(i));
			} else if ("telecom-app".equals(type)) {// 电信
				payments.put(i, rechargeList.channelGroups.get(i));
			}
		}
		// The map is keyed by index, so this counts direct groups, not distinct carriers.
		if (payments.size() == 3) {
			return;
		}

		for (int i = 0; i < size; i++) {
			ChannelGroup group = rechargeList.channelGroups.get(i);
			String type = group.type;
			if (TextUtils.isEmpty(type)) {
				continue;
			}

			if ((type.equals("iydwap_unicom-wap") || type
					.equals("iydwap_iap-wap"))) {
				boolean m = true;

				if (payments.size() == 0) {
					rechargeList.channelGroups.get(i).checked = m;
				} else {
					// Takes the text between the first underscore and the first hyphen:
					// "iydwap_unicom-wap" gives "unicom" and "iydwap_iap-wap" gives "iap". With
					// unicom_vac present, the unicom wap group stays unchecked, while the iap wap
					// group is checked if no iap group exists.
					String cardType = type.substring(type.indexOf("_") + 1,
							type.indexOf("-"));
					for (ChannelGroup g : payments.values()) {
						if (g.type.toLowerCase().indexOf(cardType) >= 0) {
							m = false;
							break;
						}
					}
					if (m) {
						rechargeList.channelGroups.get(i).checked = m;
					}
				}
			}
		}
	}

	/**
	 * Created once and reused; it is built with mHandler, the BindInfoHandler.
	 */
	HttpRequester getServiceClient() {
		if (null == requestClient) {
			requestClient = new HttpRequester(RechargeActivity.this, mHandler);
		}

		return requestClient;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * A go of 4097 leaves the screen open. Any other value is returned in the result with
	 * editclear set, and then the activity finishes.
	 */
	final void finishWithResult(int go, int resultCode) {
		if (4097 != go) {
			Intent data = new Intent();

			Bundle bundle = new Bundle();
			bundle.putInt("go", go);
			bundle.putBoolean("editclear", true);
			data.putExtras(bundle);

			setResult(resultCode, data);

			finish();
		}
	}

	/**
	 * A null list shows the failure message with the reload button; otherwise the groups are split
	 * between tiles and the list.
	 */
	void showList(BillingConfig list) {

		if (list == null) {

			loadingText.setText("加载列表失败，请重试！");
			loadingContainer.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			reloadButton.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
			optionsContainer.setVisibility(View.GONE);

		} else {

			// Must run before the counting below, because it sets the checked flags that decide
			// which groups become tiles.
			markAvailableItems();

			loadingView.setVisibility(View.GONE);
			reloadButton.setVisibility(View.VISIBLE);

			listView.setVisibility(View.VISIBLE);
			optionsContainer.setVisibility(View.VISIBLE);

			// helpInfo must not be null here. Windows line endings are turned into plain newlines
			// before display.
			String content = list.helpInfo.replace("\r\n", "\n");
			setTextSafely(infoText, content);

			channelContainer.removeAllViews();

			if (list.channelGroups != null && list.channelGroups.size() > 0) {
				List<ChannelGroup> alist = new ArrayList<ChannelGroup>();
				// The first pass counts tile groups (direct carrier types plus checked ones) so
				// the second pass can choose the tile style. Example: iap and unicom_vac give 2,
				// so both become compact tiles; iap alone gives 1, so it gets the wide discount
				// tile.
				int compactCount = 0;
				int groupCount = list.channelGroups.size();
				for (int pos = 0; pos < groupCount; ++pos) {
					ChannelGroup group = list.channelGroups.get(pos);
					if (group == null)
						continue;
					if ("iap".equals(group.type)
							|| "unicom_vac"
									.equals(group.type)
							|| "telecom-app"
									.equals(group.type) || group.checked) {
						compactCount++;
						continue;
					}
				}
				for (int pos = 0; pos < groupCount; ++pos) {
					ChannelGroup group = list.channelGroups.get(pos);
					if (group == null)
						continue;
					if ("iap".equals(group.type)
							|| "unicom_vac"
									.equals(group.type)
							|| "telecom-app"
									.equals(group.type)) {
						if (compactCount > 1) {
							addCompactItem(group);
						} else {
							addDiscountItem(group);
						}
					} else if (group.checked) {
						if (compactCount > 1) {
							addCompactItem(group);
						} else {
							addDiscountItem(group);
						}
					} else {
						// Each group that is not a tile goes into the ProductAdapter list.
						alist.add(group);
					}

				}
				adapter = new ProductAdapter(this, alist);
				listView.setAdapter(adapter);
				// The list sits inside a ScrollView, so its height is set from its items.
				ListViewHeightUtil.setListViewHeight(listView);

				listView.setVisibility(View.VISIBLE);
				optionsContainer.setVisibility(View.VISIBLE);
				// With no tiles, the phone-bill label is hidden and the list label asks the user
				// to choose a payment method.
				if (compactCount <= 0) {
					phoneBillLabel.setVisibility(View.GONE);
					otherMethodLabel.setText("请选择支付方式");
				} else {
					phoneBillLabel.setVisibility(View.VISIBLE);
					otherMethodLabel.setText("其他充值方式");
					phoneBillLabel.setText("话费支付：(请选择主卡运营商)");
				}
			}

			ListViewHeightUtil.scrollToTop(scrollView);

		}

	}

	boolean setTextSafely(TextView text, String content) {

		boolean successful = false;

		if (text != null && content != null) {
			text.setText(content);
			successful = true;
		}

		return successful;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 100 and 101 have empty cases and fall through to 102, so all three child
		// screens share this handling.
		switch (requestCode) {
		case 100: {
		}
		case 101: {
		}
		case 102: {
			if (null == data)
				break;

			// A successful phone binding resets the screen to loading and repeats both startup
			// requests, this time fetching the payment list without the cache.
			if (data.getAction() != null
					&& data.getAction().equals("bind.mobile.success")) {
				this.loadingText.setText("加载中...");
				this.loadingContainer.setVisibility(View.VISIBLE);
				this.loadingView.setVisibility(View.VISIBLE);
				this.reloadButton.setVisibility(View.GONE);
				this.listView.setVisibility(View.GONE);
				this.optionsContainer.setVisibility(View.GONE);
				requestServerData();
				loadList(false);
				break;
			}

			// A missing go defaults to 4099, which is ignored. Only 4098 passes the child's result
			// up and closes this screen.
			int go = data.getIntExtra("go", 4099);
			switch (go) {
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

	/**
	 * Binds the views and shows the third-party entry only when ThirdRechargeManager reports
	 * "true" for ucRecharge. It then attaches the listeners, starts the bind-info request and
	 * loads the payment list from the cache.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recharge_main);

		listView = (ListView) findViewById(R.id.recharge_list);

		infoText = (TextView) findViewById(R.id.recharge_info);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		channelContainer = (LinearLayout) findViewById(R.id.recharge_channel_container);
		optionsContainer = (LinearLayout) findViewById(R.id.recharge_options_container);
		phoneBillLabel = (TextView) findViewById(R.id.recharge_options_container_phone_bill_label);
		otherMethodLabel = (TextView) findViewById(R.id.recharge_options_container_other_method_label);

		loadingView = findViewById(R.id.recharge_loading);
		loadingContainer = (FrameLayout) findViewById(R.id.loading_container);
		loadingText = (TextView) findViewById(R.id.recharge_loading_text);
		reloadButton = (Button) findViewById(R.id.recharge_reload);

		hintText = (TextView) findViewById(R.id.recharge_hint);
		progressBar = (ProgressBar) findViewById(R.id.recharge_progressBar);
		queryButton = (Button) findViewById(R.id.recharge_back);
		recordButton = (Button) findViewById(R.id.recharge_haliieanoVA);
		recordButton.setVisibility(View.VISIBLE);
		findViewById(R.id.recharge_help).setVisibility(View.VISIBLE);

		ucLayout = (LinearLayout) findViewById(R.id.recharge_options_container_uc);
		ThirdRechargeManager entryManager = new ThirdRechargeManager();
		if("true".equals(entryManager.getShowEntry("ucRecharge"))){
			ucLayout.setVisibility(View.VISIBLE);
			ucText = (TextView) findViewById(R.id.recharge_options_container_uc_title);
			ucText.setText(entryManager.getListTitle("ucRecharge"));
		}else{
			ucLayout.setVisibility(View.GONE);
		}

		recordButton.setOnClickListener(new HistoryClickListener(this));
		queryButton.setOnClickListener(new RechargeBackListener(this));
		queryButton.setTextColor(getResources().getColor(R.color.white));

		requestServerData();

		reloadButton.setOnClickListener(new RechargeLoadingListener(this));
		listView.setOnItemClickListener(new CardItemClickListener(this));
		ucLayout.setOnClickListener(new RechargeStartListener(this));

		loadList(true);

		new OverlayController(this).setButtonListener(
				new RechargeLoginListener(this));

		ListViewHeightUtil.scrollToTop(scrollView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the stored bind details along with the screen.
		bindInfo = null;
	}

}
