/*
 * Drives a quick recharge screen. It parses the order JSON passed in the launching intent,
 * requests payment options from PayManager through a PayCallback, and lets the user pick a channel
 * group, a carrier or a prepaid card before paying. onCreate runs initViews before loadProducts,
 * and showProductList, showProduct and selectCarrier then build their views from
 * productData.channelGroups. A payment round trip ends in onActivityResult. That method either
 * shows a result page through showResult, or starts polling by setting expireTime, scheduling a
 * one-shot TimerTask and posting a delayed message to mHandler. HttpRequester replies also go to
 * mHandler, and close reports the outcome through both setResult and a broadcast.
 */
package cn.velvinor.recharge;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ListViewHeightUtil;
import cn.velvinor.bookdownload.pay.PayInfo;
import cn.velvinor.dlwholebook.PayPanel;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.subscription.SubscriptionBannerInfo;
import cn.velvinor.subscription.SubscriptionBannerView;
import cn.velvinor.paymgr.core.PayManager;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.util.DisplayUtils;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webview.CustomClientToWeb;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package-private, and every listener, adapter, receiver and handler created here
 * is given this activity in its constructor.
 */
public class RechargeActivityQuick extends IydBaseActivity
{
    /**
     * Created in onCreate only after the first loadProducts call, so it is null during that call.
     */
    ProgressDialog2 loadingDialog;
    PayManager payManager;
    /**
     * loadProducts clears and nulls channelGroups before each fetch. Readers such as getSubItem,
     * getSubItemCount and countProductPartsCount therefore catch exceptions and fall back to null
     * or 0.
     */
    BillingConfig productData;
    ScrollView scrollView;
    private LinearLayout carrierLayout;
    private TextView carrierTipText;
    /**
     * Index into the products array of the current sub item, read by submitCard; this class never
     * assigns it, so it stays 0 unless set from outside.
     */
    int selectedItemIndex;
    /**
     * Sub item index within the selected group; selectAmount sets it, and getSubItem calls in
     * showProduct, submitCard, submitReceipt and onActivityResult pair it with
     * selectedProductIndex.
     */
    int selectedSubIndex;
    EditText cardNumberInput;
    EditText cardPasswordInput;
    Button cardSubmitButton;
    Button cardClearButton;
    ExpandableHeightGridView cardGrid;
    TextView cardTipText;
    Button cardPayButton;
    Button otherPayButton;
    Button rebindButton;
    private Button loginButton;
    private LinearLayout loginLayout;
    /**
     * Group index last opened by showProduct; showResult and retryPending reopen this group.
     */
    int selectedProductIndex;
    /**
     * Set true in onCreate and overwritten by every scheduleQuery call.
     */
    boolean queryEnabled;
    /**
     * Wall-clock deadline in milliseconds for result polling, set in onActivityResult and compared
     * in isExpired.
     */
    long expireTime;
    String fromText;
    String toText;
    String chapterCountText;
    /**
     * The rechareInfo object from the intent JSON, serialized with an indent of 1; onCreate stores
     * it in map under iydpay-data for loadProducts.
     */
    String rechargeInfoJson;
    /**
     * Decides in close whether the activity reports RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    boolean paySuccess;
    RelativeLayout resultLayout;
    /**
     * Ordered map from channelGroups index to ChannelGroup, built by buildProductMap inside
     * showProductList; getFirstProductIndex returns its first key.
     */
    Map productMap;
    String orderId;
    private LinearLayout productContainer;
    private LinearLayout mainPayLayout;
    private LinearLayout cardLayout;
    private LinearLayout headerLayout;
    private LinearLayout operatorLayout;
    private LinearLayout singleLayout;
    private LinearLayout resultContainer;
    private RelativeLayout footerLayout;
    private TextView userText;
    TextView messageText;
    TextView boundPhoneText;
    TextView boundTipText;
    private TextView descText1;
    private TextView descText2;
    private TextView resultTipText;
    private ImageButton backButton;
    ListView itemListView;
    ProgressBar progressBar;
    GridView cardTypeGrid;
    GridView amountGrid;
    ImageView resultIcon;
    TextView resultText;
    Button resultButton1;
    Button resultButton2;
    /**
     * Target and parameters of the last startPayment call, kept so retryPending can repeat a
     * payment that was sent without parameters.
     */
    String pendingUrl;
    Map pendingParams;
    /**
     * Result code from the payment activity. In showResult, 0, 2 and -2 each get their own result
     * page, and any other value returns to the product view.
     */
    int payResultCode;
    String message;
    String remainPoints;
    String packType;
    String bookName;
    private ListView bookListView;
    String wordCount;
    String paperPrice;
    PayInfo payInfo;
    private TextView bookNameText;
    private TextView titleText;
    TextView remainText;
    private TextView chapterText;
    private TextView wordCountText;
    private TextView pointText;
    private TextView paperPriceText;
    private TextView orderTypeText;
    private LinearLayout orderLayout;
    private LinearLayout bookListLayout;
    Button fullDownloadButton;
    String pointStr;
    String openBillingUrl = "http://s.bookapp.example/mobile/webServer/openBillingUserInfo";
    /**
     * True while the result page is showing; refresh combines it with payResultCode 2 to decide
     * whether to post another query message.
     */
    boolean isResultShown = false;
    /**
     * refresh and submitReceipt pass the literal request codes 32 and 1691 to HttpRequester, which
     * equal requestCodeBalance and requestCodeReceipt.
     */
    final int requestCodeBalance;
    final int requestCodePay;
    final int requestCodeReceipt;
    final boolean quickMode;
    HttpRequester requestClient;
    /**
     * Read from the position extra in onCreate; Bundle.getString gives null when that extra is
     * missing.
     */
    String position;
    /**
     * Phone number shown with the rebind button for sms groups; the empty default hides that row.
     */
    String boundPhone;
    String carrierTag;
    String payType;
    /**
     * showResult lowercases it and searches it for iap, unicom and telecom to remember the
     * carrier. It must stay non-null because toLowerCase is called on it directly.
     */
    String carrierSource;
    /**
     * Request parameters for loadProducts, filled in onCreate and cleared then nulled in
     * onDestroy.
     */
    Map map;
    /**
     * Request code from the launching intent; close echoes it back and initViews copies it into
     * fullDownloadEntry.
     */
    private int mRequestCode;
    private SubscriptionBannerInfo memberEntry;
    private cn.velvinor.dlwholebook.PayInfo fullDownloadEntry;
    private LinearLayout memberEntryCardLayout;
    private LinearLayout memberEntryLayout;
    long lastTime;
    private LinearLayout fullDownloadLayout;
    boolean hasFullDownload;
    /**
     * All three receivers are built per instance, registered in onCreate and unregistered together
     * in onDestroy.
     */
    private final BroadcastReceiver iydPayReceiver;
    private final BroadcastReceiver bindMobileReceiver;
    private final BroadcastReceiver alipayReceiver;
    /**
     * Target of the delayed messages from scheduleQuery and of the HttpRequester created in
     * getRequestClient.
     */
    final Handler mHandler;
    /**
     * Reset to 1 on each result for the payment request code in onActivityResult.
     */
    int age;
    ProgressDialog mProgressDialog;
    /**
     * Raw JSON string from the payment activity's receipt extra; submitReceipt reads receipt_data
     * and type from it.
     */
    String receiptData;
    String mMessage;
    /**
     * Optional headline and subline for the result page. When resultTip1 is null or empty,
     * showResult shows mMessage instead.
     */
    String resultTip1;
    String resultTip2;
    /**
     * One Timer with at most one pending task; startQueryTimer replaces the task, and
     * stopQueryTimer cancels and nulls both.
     */
    private Timer queryTimer;
    private TimerTask queryTask;

    /**
     * Only sets defaults. Views, productData, payManager and the intent data are set up later in
     * onCreate. The receivers and the handler are built here with this activity passed in.
     */
    public RechargeActivityQuick()
    {
        requestCodeBalance = 32;
        requestCodePay = 1690;
        requestCodeReceipt = 1691;
        quickMode = true;
        requestClient = null;
        position = "";
        boundPhone = "";
        carrierTag = "";
        payType = "";
        carrierSource = "";
        map = new HashMap();
        mRequestCode = 0;
        memberEntry = new SubscriptionBannerInfo();
        fullDownloadEntry = new cn.velvinor.dlwholebook.PayInfo();
        memberEntryCardLayout = null;
        memberEntryLayout = null;
        lastTime = 0L;
        fullDownloadLayout = null;
        hasFullDownload = false;
        iydPayReceiver = new QuickWebReceiver(this);
        bindMobileReceiver = new MapRefreshReceiver(this);
        alipayReceiver = new StatisticsReceiver(this);
        mHandler = new RechargeMessageHandler(this);
        age = 1;
        mProgressDialog = null;
        receiptData = null;
        mMessage = null;
        resultTip1 = null;
        resultTip2 = null;
        queryTimer = null;
        queryTask = null;
    }

    /**
     * Starts CustomClientToWeb with a jsonInfo extra built by buildWebJson from ref.
     */
    public static void openMemberPage(Context context, String ref)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("jsonInfo", buildWebJson(ref));
        intent.putExtras(bundle);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    /**
     * Drops the current channel groups before asking PayManager again, so channelGroups stays null
     * until something refills it. The dialog is optional because onCreate calls this before
     * loadingDialog exists.
     */
    final void loadProducts(Map paramMap, boolean showDialog)
    {
        if (this.productData.channelGroups != null)
        {
            this.productData.channelGroups.clear();
            this.productData.channelGroups = null;
        }
        if (showDialog)
        {
            this.loadingDialog.show();
        }
        this.payManager.getPayment2(new PayCallback(this), paramMap);
    }

    /**
     * Stores the flag and posts a message to mHandler after delay ms. For example,
     * onActivityResult passes (true, 1, 10), so the handler gets arg1 1 about 10 ms later. Each
     * call posts a new message and leaves earlier ones in the queue.
     */
    final void scheduleQuery(boolean queryEnabled, int arg1, long delay)
    {
        this.queryEnabled = queryEnabled;
        Message localMessage = new Message();
        localMessage.what = 524545;
        localMessage.arg1 = arg1;
        this.mHandler.sendMessageDelayed(localMessage, delay);
    }

    /**
     * The progress dialog appears with empty text before paying. url and params are stored first
     * so retryPending can resend them after the payment activity returns.
     */
    final void startPayment(String pendingUrl, Map pendingParams)
    {
        showLoading("");
        this.pendingUrl = pendingUrl;
        this.pendingParams = pendingParams;
        this.payManager.pay(this, this.pendingUrl, this.pendingParams);
    }

    /**
     * Binds every view and listener, then parses the intent JSON into fields and fills the order
     * summary. Views are bound before the parse, and parse errors are caught, so the summary
     * setters below always have views to write to.
     */
    private void initViews(String data)
    {
        // Stays true only when payInfo is non-null and isPaying; it becomes memberEntry.isShow
        // only if the JSON has memberEntryInfo.
        boolean showMemberEntry = true;
        this.productContainer = ((LinearLayout) findViewById(2131231870));
        this.mainPayLayout = ((LinearLayout) findViewById(2131231900));
        this.cardLayout = ((LinearLayout) findViewById(2131231901));
        this.operatorLayout = ((LinearLayout) findViewById(2131231911));
        this.carrierLayout = ((LinearLayout) findViewById(2131231837));
        this.titleText = ((TextView) findViewById(2131230922));
        this.carrierTipText = ((TextView) findViewById(2131231836));
        this.resultTipText = ((TextView) findViewById(2131231896));
        this.userText = ((TextView) findViewById(2131231875));
        this.remainText = ((TextView) findViewById(2131231823));
        this.bookNameText = ((TextView) findViewById(2131231405));
        this.orderTypeText = ((TextView) findViewById(2131230926));
        this.chapterText = ((TextView) findViewById(2131231413));
        this.wordCountText = ((TextView) findViewById(2131231414));
        this.pointText = ((TextView) findViewById(2131231417));
        this.paperPriceText = ((TextView) findViewById(2131231418));
        this.boundPhoneText = ((TextView) findViewById(2131231889));
        this.boundTipText = ((TextView) findViewById(2131231916));
        this.rebindButton = ((Button) findViewById(2131231890));
        this.messageText = ((TextView) findViewById(2131231891));
        // 4 is View.INVISIBLE, so the message keeps its space until showProductList makes it
        // visible.
        this.messageText.setVisibility(4);
        this.orderLayout = ((LinearLayout) findViewById(2131231412));
        this.footerLayout = ((RelativeLayout) findViewById(2131231393));
        this.resultContainer = ((LinearLayout) findViewById(2131231914));
        this.descText1 = ((TextView) findViewById(2131231207));
        this.descText2 = ((TextView) findViewById(2131231915));
        this.itemListView = ((ListView) findViewById(2131231913));
        this.progressBar = ((ProgressBar) findViewById(2131231824));
        this.cardGrid = ((ExpandableHeightGridView) findViewById(2131231912));
        this.cardGrid.setExpanded(true);
        this.cardTypeGrid = ((GridView) findViewById(2131231903));
        this.amountGrid = ((GridView) findViewById(2131231905));
        this.cardTipText = ((TextView) findViewById(2131231906));
        this.cardNumberInput = ((EditText) findViewById(2131231907));
        this.cardPasswordInput = ((EditText) findViewById(2131231908));
        this.cardPayButton = ((Button) findViewById(2131231909));
        this.cardSubmitButton = ((Button) findViewById(2131231865));
        this.cardClearButton = ((Button) findViewById(2131231868));
        this.loginButton = ((Button) findViewById(2131231876));
        this.loginLayout = ((LinearLayout) findViewById(2131231877));
        this.loginButton.setOnClickListener(new LoginClickListener(this));
        // 8 is View.GONE. showResult shows the login prompt again when the user has no login flag.
        this.loginLayout.setVisibility(8);
        this.loginButton.setVisibility(8);
        this.cardSubmitButton.setOnClickListener(new ClearAccountClickListener(this));
        this.cardClearButton.setOnClickListener(new ClearPasswordClickListener(this));
        this.cardNumberInput.addTextChangedListener(new InputWatcher(this));
        this.cardPasswordInput.addTextChangedListener(new QuickAmountTextWatcher(this));
        this.headerLayout = ((LinearLayout) findViewById(2131231833));
        this.headerLayout.setVisibility(0);
        this.scrollView = ((ScrollView) findViewById(2131231039));
        this.scrollView.setBackgroundColor(-1);
        this.resultLayout = ((RelativeLayout) findViewById(2131231892));
        this.resultIcon = ((ImageView) findViewById(2131231894));
        this.resultText = ((TextView) findViewById(2131231895));
        this.resultButton1 = ((Button) findViewById(2131231898));
        this.resultButton2 = ((Button) findViewById(2131231899));
        this.singleLayout = ((LinearLayout) findViewById(2131231403));
        this.bookListLayout = ((LinearLayout) findViewById(2131231399));
        this.otherPayButton = ((Button) findViewById(2131231825));
        this.otherPayButton.setOnClickListener(new QuickRefreshClickListener(this));
        this.backButton = ((ImageButton) findViewById(2131230796));
        this.backButton.setOnClickListener(new BookDownloadClickListener(this));
        this.fullDownloadButton = ((Button) findViewById(2131231391));
        // The button is hidden in both branches; the branch only decides showMemberEntry.
        if (this.payInfo != null && this.payInfo.isPaying)
        {
            this.fullDownloadButton.setVisibility(8);
        }
        else
        {
            this.fullDownloadButton.setVisibility(8);
            showMemberEntry = false;
        }
        this.fullDownloadButton.setOnClickListener(new OrderRechargeClickListener(this));
        this.memberEntryCardLayout = ((LinearLayout) findViewById(2131231910));
        this.memberEntryLayout = ((LinearLayout) findViewById(2131231401));

        try
        {
            // A missing required key throws and skips the rest of this block, leaving later fields
            // unchanged.
            JSONObject jsObject = new JSONObject(data);
            this.rechargeInfoJson = jsObject.getJSONObject("rechareInfo").toString(1);
            this.remainPoints = jsObject.getString("remain");
            int tag = jsObject.getInt("tag");
            JSONObject order;
            // With tag 192 the order comes from the first element of the orders array; any other
            // tag reads a single order object.
            if (tag == 192)
            {
                order = jsObject.getJSONArray("orders").getJSONObject(0);
            }
            else
            {
                order = jsObject.getJSONObject("order");
            }
            this.fromText = order.getString("from");
            this.toText = order.getString("to");
            this.pointStr = order.getString("pointStr");
            this.bookName = order.getString("bookName");
            // Wraps the size value in a fixed prefix and suffix for chapterText.
            this.chapterCountText = "\u5171" + order.getString("size") + "\u7ae0";
            this.packType = order.getString("packType");
            this.message = jsObject.getString("msg");
            // optJSONObject gives null when the key is absent; memberEntry then keeps its
            // defaults, including isShow.
            JSONObject memberInfoJson = jsObject.optJSONObject("memberEntryInfo");
            if (memberInfoJson != null)
            {
                this.memberEntry.isShow = showMemberEntry;
                this.memberEntry.title = memberInfoJson.optString("title");
                this.memberEntry.type = memberInfoJson.optString("style");
                this.memberEntry.firstLine = memberInfoJson.optString("subTitle1");
                this.memberEntry.secondLine = memberInfoJson.optString("subTitle2");
            }
            // The full-download entry is only read for tag 192. getJSONObject throws when it is
            // absent, and the inner catch lets parsing go on to wordCount and paperPrice.
            if (tag == 192)
            {
                try
                {
                    JSONObject fullDownloadEntryInfos = jsObject.getJSONObject("fullDownloadEntryInfo");
                    if (fullDownloadEntryInfos != null)
                    {
                        this.fullDownloadEntry.shown = fullDownloadEntryInfos.optBoolean("showFullDownloadEntry");
                        this.fullDownloadEntry.title = fullDownloadEntryInfos.optString("title");
                        this.fullDownloadEntry.type = fullDownloadEntryInfos.optString("style");
                        this.fullDownloadEntry.price = fullDownloadEntryInfos.optString("price");
                        this.fullDownloadEntry.point = fullDownloadEntryInfos.optString("point");
                        this.fullDownloadEntry.crownCount = fullDownloadEntryInfos.optString("subTitle1");
                        this.fullDownloadEntry.discountText = fullDownloadEntryInfos.optString("subTitle2");
                        if (this.payInfo != null)
                        {
                            this.fullDownloadEntry.bookId = this.payInfo.bookId;
                        }
                        this.fullDownloadEntry.payInfo = this.payInfo;
                        this.fullDownloadEntry.requestCode = this.mRequestCode;
                        // hasFullDownload needs both a payInfo and showFullDownloadEntry true;
                        // memberEntry.multiLine always copies it.
                        if ((this.payInfo != null) && (this.fullDownloadEntry.shown))
                        {
                            this.hasFullDownload = true;
                            this.memberEntry.multiLine = this.hasFullDownload;
                        }
                        else
                        {
                            this.hasFullDownload = false;
                            this.memberEntry.multiLine = this.hasFullDownload;
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            this.wordCount = order.getString("wordCount");
            this.paperPrice = order.getString("paperPrice");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        this.userText.setText(UserSession.getUSER());
        this.remainText.setText(this.remainPoints);
        this.bookNameText.setText(this.bookName);
        this.messageText.setText(this.message);
        this.rebindButton.setOnClickListener(new ConfirmPayClickListener(this));

        // Both branches set the same label; only the chapter detail row differs, hidden for full
        // packs and shown otherwise.
        if ("full".equals(this.packType))
        {
            this.orderTypeText.setText("\u8ba2\u8d2d\u56fe\u4e66\uff1a");
            this.orderLayout.setVisibility(8);
        }
        else
        {
            this.orderTypeText.setText("\u8ba2\u8d2d\u56fe\u4e66\uff1a");
            this.orderLayout.setVisibility(0);
        }
        this.chapterText.setText(this.chapterCountText);

        // A null or empty word count hides its text; otherwise it is shown in parentheses, e.g.
        // 12k becomes (12k).
        if (TextUtils.isEmpty(this.wordCount))
        {
            this.wordCountText.setVisibility(8);
        }
        else
        {
            this.wordCountText.setVisibility(0);
            this.wordCountText.setText("(" + this.wordCount + ")");
        }

        this.pointText.setText(this.pointStr);

        if (TextUtils.isEmpty(this.paperPrice))
        {
            this.paperPriceText.setVisibility(8);
        }
        else
        {
            this.paperPriceText.setVisibility(0);
            this.paperPriceText.setText(this.paperPrice);
            // 0x10 is Paint.STRIKE_THRU_TEXT_FLAG, so the paper price is drawn struck through; the
            // OR keeps the existing paint flags.
            this.paperPriceText.setPaintFlags(this.paperPriceText.getPaintFlags() | 0x10);
        }

        // The pay area, result container and footer stay hidden until showProductList or
        // showProduct reveals them.
        this.mainPayLayout.setVisibility(8);
        if ("suit".equals("single"))
        {
            this.bookListLayout.setVisibility(8);
        }
        else
        {
            this.singleLayout.setVisibility(8);
        }
        this.resultContainer.setVisibility(8);
        this.footerLayout.setVisibility(8);
        this.titleText.setText("");
    }

    /**
     * Opens one channel group and fills the pay area for its type. A group that is none of iap,
     * unicom_vac and telecom-app, and is not checked, gets a product list (sms or supported types)
     * or a card form (recharge_cards, digital_cards). Every other group gets one button per
     * carrier group, and selectCarrier preselects one of them.
     */
    final void showProduct(int productIndex)
    {
        int position = 0;
        // null dismisses any progress dialog left from a payment or a load.
        showProgress(null);
        this.isResultShown = false;
        this.resultLayout.setVisibility(8);
        this.mainPayLayout.setVisibility(0);
        this.singleLayout.setVisibility(0);
        this.loginLayout.setVisibility(8);
        this.loginButton.setVisibility(8);
        if ("suit".equals("single"))
        {
            this.bookListLayout.setVisibility(0);
            this.singleLayout.setVisibility(8);
            this.bookListView = (ListView) findViewById(2131231813);
            String[] titles = new String[3];
            String[] prices = new String[3];
            titles[0] = "\u300a\u9b3c\u5439\u706f1\u591c\u5e1d\u7075\u738ba\u300b";
            titles[1] = "\u300a\u9b3c\u5439\u706f2\u591c\u5e1d\u7075\u738bb\u300b";
            titles[2] = "\u300a\u9b3c\u5439\u706f3\u591c\u5e1d\u7075\u738bc\u300b";
            prices[0] = "200\u70b9";
            prices[1] = "200\u70b9";
            prices[2] = "200\u70b9";
            new TextPairAdapter(this.bookListView, titles, prices, -1);
            ListViewHeightUtil.setListViewHeight(this.bookListView);
        }
        else
        {
            this.singleLayout.setVisibility(0);
        }
        this.titleText.setText(getString(2131362165));
        countProductCount();
        this.productContainer.setVisibility(0);
        // Enables every product button except the chosen one. Tags match the button+index tags
        // from showProductList, and indices without a button give null and are skipped.
        for (int i = 0; i < this.productData.channelGroups.size(); i++)
        {
            View localView = this.productContainer.findViewWithTag("button" + i);
            if (localView != null)
            {
                localView.setEnabled(productIndex != i);
            }
        }
        this.selectedProductIndex = productIndex;
        // Only iap, iap-rlw, unicom_vac and telecom-app groups keep their icon resource; other
        // types and a missing group use -1.
        int iconResource;
        if (this.productData.channelGroups != null && this.productData.channelGroups.get(productIndex) != null)
        {
            // payType comes from typeKey, while the carrier tests further down read the group's
            // type field.
            this.payType = this.productData.channelGroups.get(productIndex).typeKey;
            if (!this.payType.equals("iap") && !this.payType.equals("iap-rlw"))
            {
                if (this.payType.equals("unicom_vac"))
                {
                    iconResource = this.productData.channelGroups.get(productIndex).iconResource;
                }
                else if (this.payType.equals("telecom-app"))
                {
                    iconResource = this.productData.channelGroups.get(productIndex).iconResource;
                }
                else
                {
                    iconResource = -1;
                }
            }
            else
            {
                iconResource = this.productData.channelGroups.get(productIndex).iconResource;
            }
            // An sms group with a bound phone shows the number and the rebind button; otherwise
            // the whole row is hidden.
            if (this.payType.equals("sms") && !TextUtils.isEmpty(this.boundPhone))
            {
                this.boundPhoneText.setVisibility(0);
                this.boundTipText.setVisibility(8);
                this.rebindButton.setVisibility(0);
                this.boundPhoneText.setText("\u5f53\u524d\u7ed1\u5b9a\u7684\u624b\u673a\u53f7\uff1a" + this.boundPhone);
                this.rebindButton.setText("\u91cd\u65b0\u7ed1\u5b9a");
            }
            else
            {
                this.boundPhoneText.setVisibility(8);
                this.boundTipText.setVisibility(8);
                this.rebindButton.setVisibility(8);
            }
        }
        else
        {
            iconResource = -1;
        }
        // Checked groups, such as the wap groups marked in buildProductMap, go to the carrier
        // branch even though their type is not a carrier type.
        if (!"iap".equals(this.payType) && !"unicom_vac".equals(this.payType) && !"telecom-app".equals(this.payType)
                && !this.productData.channelGroups.get(productIndex).checked)
        {
            if (this.payType.equals("sms") || this.productData.isSupportedType(this.payType))
            {
                this.operatorLayout.setVisibility(8);
                this.itemListView.setVisibility(0);
                this.cardLayout.setVisibility(8);
                this.carrierLayout.setVisibility(8);
                this.carrierTipText.setVisibility(8);
                // Only the group's first sub item is listed. With no products the method returns
                // before the banners, descriptions, scroll reset and keyboard hide.
                PaymentItem paymentItem = getSubItem(productIndex, 0);
                if (paymentItem == null || paymentItem.products == null || paymentItem.products.length <= 0)
                {
                    return;
                }
                String[] titles = new String[paymentItem.products.length];
                String[] prices = new String[paymentItem.products.length];
                for (int i = 0; i < titles.length; i++)
                {
                    titles[i] = paymentItem.products[i].title;
                    prices[i] = paymentItem.products[i].price;
                }
                new OptionListAdapter(this, this.itemListView, titles, prices, iconResource);
                ListViewHeightUtil.setListViewHeight(this.itemListView);
                this.itemListView.setOnItemClickListener(new PlanItemClickListener(this, paymentItem));
                // Here the member banner goes into the list layout and the card copy stays hidden;
                // the card branch below does the opposite.
                if (this.memberEntry.isShow)
                {
                    this.fullDownloadEntry.detailed = true;
                    this.memberEntryLayout.setVisibility(0);
                    this.memberEntryCardLayout.setVisibility(8);
                    new SubscriptionBannerView().bind(this.memberEntryLayout, this.memberEntryLayout, this.memberEntry, "recharge_quick", this);
                }
                else
                {
                    this.memberEntryLayout.setVisibility(8);
                    this.memberEntryCardLayout.setVisibility(8);
                    this.fullDownloadEntry.detailed = false;
                }
                // The full-download panel is looked up again here and shown only when initViews
                // set hasFullDownload.
                this.fullDownloadLayout = ((LinearLayout) findViewById(2131231402));
                if (this.hasFullDownload)
                {
                    this.fullDownloadLayout.setVisibility(0);
                    new PayPanel().bind(this.fullDownloadLayout, this.fullDownloadLayout, this.fullDownloadEntry, "recharge_quick", this);
                }
                else
                {
                    this.fullDownloadLayout.setVisibility(8);
                }
                // With exactly one product, descText1 shows the sms notice or else that product's
                // desc. With several products only sms shows a notice, and only when one exists.
                // CRLF pairs become plain newlines before display.
                if (titles.length == 1)
                {
                    this.descText1.setVisibility(0);
                    if (this.payType.equals("sms"))
                    {
                        if (paymentItem.notice != null)
                        {
                            String tipText = paymentItem.notice.replace("\r\n", "\n");
                            this.descText1.setText(tipText);
                        }
                    }
                    else
                    {
                        String tipText = paymentItem.products[0].desc.replace("\r\n", "\n");
                        this.descText1.setText(tipText);
                    }
                }
                else if (this.payType.equals("sms"))
                {
                    if (paymentItem.notice != null)
                    {
                        this.descText1.setVisibility(0);
                        String tipText = paymentItem.notice.replace("\r\n", "\n");
                        this.descText1.setText(tipText);
                    }
                }
                else
                {
                    this.descText1.setVisibility(8);
                }
                // descText2 keeps its previous text when the item has no desc.
                if (paymentItem.desc != null)
                {
                    String itemDesc = paymentItem.desc.replace("\r\n", "\n");
                    this.descText2.setText(itemDesc);
                }
            }
            else if (this.payType.equals("recharge_cards") || this.payType.equals("digital_cards"))
            {
                // Card types show the card grid instead of a list, and their description comes
                // from the selected sub item rather than item 0.
                this.itemListView.setVisibility(8);
                this.operatorLayout.setVisibility(8);
                this.cardLayout.setVisibility(0);
                this.carrierLayout.setVisibility(8);
                this.carrierTipText.setVisibility(8);
                this.descText1.setVisibility(8);
                this.cardTypeGrid.setAdapter(new ChannelRadioAdapter(this));
                if (this.memberEntry.isShow)
                {
                    this.memberEntryLayout.setVisibility(8);
                    this.memberEntryCardLayout.setVisibility(0);
                    new SubscriptionBannerView().bind(this.memberEntryCardLayout, this.memberEntryCardLayout, this.memberEntry, "recharge_quick", this);
                }
                else
                {
                    this.memberEntryLayout.setVisibility(8);
                    this.memberEntryCardLayout.setVisibility(8);
                }
                this.fullDownloadLayout = ((LinearLayout) findViewById(2131231402));
                if (this.hasFullDownload)
                {
                    this.fullDownloadLayout.setVisibility(0);
                    new PayPanel().bind(this.fullDownloadLayout, this.fullDownloadLayout, this.fullDownloadEntry, "recharge_quick", this);
                }
                else
                {
                    this.fullDownloadLayout.setVisibility(8);
                }
                ListViewHeightUtil.setGridViewHeight(this.cardTypeGrid);
                this.cardPayButton.setOnClickListener(new RefreshClickListener(this));
                PaymentItem paymentItem = getSubItem(productIndex, this.selectedSubIndex);
                if (paymentItem != null && paymentItem.desc != null)
                {
                    String itemDesc = paymentItem.desc.replace("\r\n", "\n");
                    this.descText2.setText(itemDesc);
                }
            }
        }
        else
        {
            // Carrier branch: rebuilds carrierLayout with one weighted button and a divider for
            // each iap, unicom_vac, telecom-app or checked group, then chooses which one to
            // select.
            this.operatorLayout.setVisibility(8);
            this.itemListView.setVisibility(0);
            this.cardLayout.setVisibility(8);
            this.descText1.setVisibility(8);
            this.footerLayout.setVisibility(8);
            this.carrierLayout.setVisibility(0);
            this.carrierTipText.setVisibility(0);
            this.carrierLayout.removeAllViews();
            // 1 px wide and full height (-1 is MATCH_PARENT); all dividers in this row share this
            // object.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, -1);
            if (this.productData.channelGroups != null && this.productData.channelGroups.size() > 0)
            {
                int groupsSize = this.productData.channelGroups.size();
                // Maps iap, unicom_vac and telecom-app to a group index in insertion order; a
                // later group of the same carrier overwrites the earlier index.
                Map carrierMap = new LinkedHashMap();
                String carrierId = this.productData.carrierId;
                for (; position < groupsSize; position++)
                {
                    ChannelGroup channelGroup = this.productData.channelGroups.get(position);
                    if (channelGroup != null && ("iap".equals(channelGroup.type) || "unicom_vac".equals(channelGroup.type)
                            || "telecom-app".equals(channelGroup.type) || channelGroup.checked))
                    {
                        Button button = new Button(this);
                        // iydwap_iap-wap counts as iap and iydwap_unicom-wap as unicom_vac. A
                        // checked group of any other type gets a button with no text and no map
                        // entry.
                        if (!"iap".equals(channelGroup.type) && !"iydwap_iap-wap".equals(channelGroup.type))
                        {
                            if (!"unicom_vac".equals(channelGroup.type) && !"iydwap_unicom-wap".equals(channelGroup.type))
                            {
                                if ("telecom-app".equals(channelGroup.type))
                                {
                                    button.setText("\u4e2d\u56fd\u7535\u4fe1");
                                    carrierMap.put("telecom-app", position);
                                }
                            }
                            else
                            {
                                button.setText("\u4e2d\u56fd\u8054\u901a");
                                carrierMap.put("unicom_vac", position);
                            }
                        }
                        else
                        {
                            button.setText("\u4e2d\u56fd\u79fb\u52a8");
                            carrierMap.put("iap", position);
                        }
                        button.setBackgroundResource(2130838353);
                        button.setTextColor(-15198441);
                        // selectCarrier compares this Integer tag to enable every button except
                        // the chosen one. Dividers carry no tag and are skipped there.
                        button.setTag(Integer.valueOf(position));
                        button.setTextSize(14.0F);
                        button.setGravity(17);
                        button.setOnClickListener(new PayTypeClickListener(this, position));
                        // addView attaches LinearLayout params first, so only the weight is set
                        // afterwards, giving each carrier button an equal share of the row.
                        this.carrierLayout.addView(button);
                        ((LinearLayout.LayoutParams) button.getLayoutParams()).weight = 1.0F;
                        View divider = new View(this);
                        divider.setLayoutParams(dividerParams);
                        divider.setBackgroundColor(-2894893);
                        this.carrierLayout.addView(divider);
                    }
                }
                // the carrier of the last successful payment wins over the one sent by the server
                if (!TextUtils.isEmpty(ReadingJoyApp.iydSysConfig.getString(getPackageName() + UserSession.getUSER() + "carrierId", "")))
                {
                    carrierId = ReadingJoyApp.iydSysConfig.getString(getPackageName() + UserSession.getUSER() + "carrierId", "");
                }
                int carrierIndex;
                // Each fixed carrierId selects its carrier only when that carrier has a button.
                // For example, the iap id with no iap group falls through to -1.
                if ("2899bdf5-807f-e6ba-a9b4-19e191632064".equals(carrierId) && carrierMap.containsKey("iap"))
                {
                    carrierIndex = (Integer) carrierMap.get("iap");
                }
                else if ("adfa794d-beac-9a4b-b16b-848a2111442a".equals(carrierId) && carrierMap.containsKey("unicom_vac"))
                {
                    carrierIndex = (Integer) carrierMap.get("unicom_vac");
                }
                else if ("6f559c94-34ec-1f80-f1f1-29dd83dc0abf".equals(carrierId) && carrierMap.containsKey("telecom-app"))
                {
                    carrierIndex = (Integer) carrierMap.get("telecom-app");
                }
                else
                {
                    carrierIndex = -1;
                }
                // The fallback is the first carrier added in group order. With no carrier entries,
                // carrierIndex stays -1, getSubItem in selectCarrier returns null, and nothing is
                // selected.
                if (carrierIndex == -1)
                {
                    Iterator iterator = carrierMap.values().iterator();
                    if (iterator.hasNext())
                    {
                        carrierIndex = (Integer) iterator.next();
                    }
                }
                selectCarrier(carrierIndex);
            }
        }
        // Every path through the method reaches this, except the early return for an empty product
        // list.
        ListViewHeightUtil.scrollToTop(this.scrollView);
        hideKeyboard();
    }

    /**
     * Lists the first sub item of one carrier group and disables that carrier's button. It does
     * nothing when the group has no products, including a groupIndex of -1 or out of range,
     * because getSubItem then returns null.
     */
    final void selectCarrier(int groupIndex)
    {
        PaymentItem paymentItem = getSubItem(groupIndex, 0);
        if (paymentItem != null && paymentItem.products != null && paymentItem.products.length > 0)
        {
            String[] titles = new String[paymentItem.products.length];
            String[] prices = new String[paymentItem.products.length];
            for (int i = 0; i < titles.length; i++)
            {
                titles[i] = paymentItem.products[i].title;
                prices[i] = paymentItem.products[i].price;
            }
            new OptionListAdapter(this, this.itemListView, titles, prices, this.productData.channelGroups.get(groupIndex).iconResource);
            ListViewHeightUtil.setListViewHeight(this.itemListView);
            this.itemListView.setOnItemClickListener(new DebouncedPlanItemClickListener(this, paymentItem));
            if (this.memberEntry.isShow)
            {
                this.memberEntryLayout.setVisibility(0);
                this.memberEntryCardLayout.setVisibility(8);
                new SubscriptionBannerView().bind(this.memberEntryLayout, this.memberEntryLayout, this.memberEntry, "recharge_quick", this);
            }
            else
            {
                this.memberEntryLayout.setVisibility(8);
                this.memberEntryCardLayout.setVisibility(8);
            }
            this.fullDownloadLayout = ((LinearLayout) findViewById(2131231402));
            if (this.hasFullDownload)
            {
                this.fullDownloadLayout.setVisibility(0);
                new PayPanel().bind(this.fullDownloadLayout, this.fullDownloadLayout, this.fullDownloadEntry, "recharge_quick", this);
            }
            else
            {
                this.fullDownloadLayout.setVisibility(8);
            }
            // payType here still holds what showProduct set for the group it opened, not the type
            // of groupIndex.
            if (titles.length == 1)
            {
                this.descText1.setVisibility(0);
                if (this.payType.equals("sms"))
                {
                    if (paymentItem.notice != null)
                    {
                        String tipText = paymentItem.notice.replace("\r\n", "\n");
                        this.descText1.setText(tipText);
                    }
                }
                else
                {
                    String tipText = paymentItem.products[0].desc.replace("\r\n", "\n");
                    this.descText1.setText(tipText);
                }
            }
            else if (this.payType.equals("sms"))
            {
                if (paymentItem.notice != null)
                {
                    this.descText1.setVisibility(0);
                    String tipText = paymentItem.notice.replace("\r\n", "\n");
                    this.descText1.setText(tipText);
                }
            }
            else
            {
                this.descText1.setVisibility(8);
            }
            if (paymentItem != null && paymentItem.desc != null)
            {
                String itemDesc = paymentItem.desc.replace("\r\n", "\n");
                this.descText2.setText(itemDesc);
            }
            // Children with an Integer tag are the carrier buttons; each one is enabled unless its
            // tag equals groupIndex.
            int childCount = this.carrierLayout.getChildCount();
            for (int k = 0; k < childCount; k++)
            {
                View child = this.carrierLayout.getChildAt(k);
                if (child != null && child.getTag() != null)
                {
                    child.setEnabled(groupIndex != ((Integer) child.getTag()).intValue());
                }
            }
            return;
        }
    }

    /**
     * Stores the sub index. Only when that item has a desc does it update descText2 and rebind the
     * amount grid; otherwise the grid stays as it was.
     */
    final void selectAmount(int selectedSubIndex)
    {
        this.selectedSubIndex = selectedSubIndex;
        PaymentItem paymentItem = getSubItem(this.selectedProductIndex, this.selectedSubIndex);
        if (paymentItem != null && paymentItem.desc != null)
        {
            String description = paymentItem.desc.replace("\r\n", "\n");
            this.descText2.setText(description);
            bindAmountGrid();
            this.scrollView.scrollBy(0, 0);
        }
    }

    /**
     * Returns 0 for a null list, a bad index or a missing channels list, because every exception
     * is swallowed.
     */
    final int getSubItemCount(int groupIndex)
    {
        int count = 0;
        try
        {
            count = this.productData.channelGroups.get(groupIndex).channels.size();
        }
        catch (Exception e)
        {
        }
        return count;
    }

    /**
     * null dismisses the dialog if it is showing. Any text creates the dialog once, as a
     * non-cancelable indeterminate spinner (style 0), then updates its message and shows it. An
     * OutOfMemoryError is caught and printed.
     */
    private void showProgress(String text)
    {
        try
        {
            if (text == null)
            {
                if (this.mProgressDialog != null && this.mProgressDialog.isShowing())
                {
                    this.mProgressDialog.dismiss();
                }
            }
            else
            {
                if (this.mProgressDialog == null)
                {
                    this.mProgressDialog = new ProgressDialog(this);
                    this.mProgressDialog.setCancelable(false);
                    this.mProgressDialog.setIndeterminate(true);
                    this.mProgressDialog.setProgressStyle(0);
                }
                this.mProgressDialog.setMessage(text);
                if (!this.mProgressDialog.isShowing())
                {
                    this.mProgressDialog.show();
                }
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Listens for bind.mobile.success; onDestroy holds the matching unregister.
     */
    private void registerBindReceiver()
    {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("bind.mobile.success");
        registerReceiver(this.bindMobileReceiver, localIntentFilter);
    }

    /**
     * Builds the config JSON for CustomClientToWeb: fixed screen settings, a title, the member
     * page address with ref appended, and an empty buttons array. ref is joined with & when the
     * base already contains ? and with ? otherwise, e.g. ref abc gives base?ref=abc. Any exception
     * is printed and an empty string is returned.
     */
    private static String buildWebJson(String ref)
    {
        String returnValue;
        try
        {
            JSONObject js = new JSONObject();
            js.put("screenId", "normal");
            js.put("screenType", "button");
            js.put("screenDel", "none");
            js.put("closeConf", "false");
            js.put("title", "\u4f1a\u5458");
            String url;
            if ("http://s.bookapp.example/mobile/reader/bs/apply/member".contains("?"))
            {
                url = "http://s.bookapp.example/mobile/reader/bs/apply/member" + "&ref=" + ref;
            }
            else
            {
                url = "http://s.bookapp.example/mobile/reader/bs/apply/member" + "?ref=" + ref;
            }
            ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", url, false);
            js.put("url", url);
            js.put("buttons", new JSONArray());
            returnValue = js.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            returnValue = "";
        }
        return returnValue;
    }

    /**
     * Hides the soft keyboard, then shows the progress dialog with text, or dismisses it when text
     * is null.
     */
    final void showLoading(String text)
    {
        hideKeyboard();
        showProgress(text);
    }

    /**
     * Maps a card type code to a display label, and every unknown code gets one shared fallback
     * label. A null cardType throws NullPointerException because equals is called on it.
     */
    final String getCardName(String cardType)
    {
        return cardType.equals("easyown") ? "\u79fb\u52a8"
                : cardType.equals("cucard") ? "\u8054\u901a"
                : cardType.equals("ctcard") ? "\u7535\u4fe1"
                : cardType.equals("jiuyou") ? "\u4e45\u6e38\u5361"
                : cardType.equals("junnet") ? "\u9a8f\u5361"
                : cardType.equals("netease") ? "\u7f51\u6613\u5361"
                : cardType.equals("qqcard") ? "QQ\u5361"
                : cardType.equals("sndacard") ? "\u76db\u5927\u5361"
                : cardType.equals("sohu") ? "\u641c\u72d0\u5361"
                : cardType.equals("tianhong") ? "\u5929\u5b8f\u5361"
                : cardType.equals("tianxia") ? "\u5929\u4e0b\u5361"
                : cardType.equals("wanmei") ? "\u5b8c\u7f8e\u5361"
                : cardType.equals("zhengtu") ? "\u5f81\u9014\u5361"
                : cardType.equals("zongyou") ? "\u7eb5\u6e38\u5361" : "\u5176\u4ed6\u5361";
    }

    /**
     * Schedules one run of a new RefreshTimerTask after delay ms and cancels any task still
     * pending. A fresh task is needed each time because a TimerTask cannot be scheduled twice; the
     * Timer is reused until stopQueryTimer.
     */
    private void startQueryTimer(long delay)
    {
        if (this.queryTimer == null)
        {
            this.queryTimer = new Timer();
        }
        if (this.queryTimer != null)
        {
            if (this.queryTask != null)
            {
                this.queryTask.cancel();
            }
            this.queryTask = new RefreshTimerTask(this);
            this.queryTimer.schedule(this.queryTask, delay);
            System.out.println("devuser queryTask :" + delay + "ms");
        }
    }

    /**
     * Registers the receiver built in the constructor for the cn.velvinor.iydpay.iydwap action.
     */
    private void registerIydPayReceiver()
    {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("cn.velvinor.iydpay.iydwap");
        registerReceiver(this.iydPayReceiver, localIntentFilter);
    }

    private void registerAlipayReceiver()
    {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.readingjoy.billing.alipay");
        registerReceiver(this.alipayReceiver, localIntentFilter);
    }

    /**
     * Both card fields must be non-empty; otherwise a toast appears and nothing is sent. The
     * product id goes to startPayment as its first argument, with cardnum and cardpass as
     * parameters. Because those parameters are non-null, retryPending will not resend a card
     * payment.
     */
    final void submitCard()
    {
        if (!this.cardNumberInput.getText().toString().equals("") && !this.cardPasswordInput.getText().toString().equals(""))
        {
            PaymentItem paymentItem = getSubItem(this.selectedProductIndex, this.selectedSubIndex);
            if (paymentItem != null && paymentItem.products[this.selectedItemIndex] != null)
            {
                String payCode = paymentItem.products[this.selectedItemIndex].id;
                String carnumber = this.cardNumberInput.getText().toString();
                String carpassword = this.cardPasswordInput.getText().toString();
                Map carMap = new HashMap();
                carMap.put("cardnum", carnumber);
                carMap.put("cardpass", carpassword);
                startPayment(payCode, carMap);
            }
        }
        else
        {
            ToastUtil.makeText("\u5361\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 1).show();
        }
    }

    /**
     * Builds the row of channel group buttons from buildProductMap and reveals the pay area,
     * result container, footer and message. With no groups it still reveals those views but leaves
     * productMap and productContainer unchanged.
     */
    final void showProductList()
    {
        this.headerLayout.setVisibility(8);
        this.resultLayout.setVisibility(8);
        this.mainPayLayout.setVisibility(0);
        if ("suit".equals("single"))
        {
            this.bookListLayout.setVisibility(0);
            this.singleLayout.setVisibility(8);
        }
        else
        {
            this.singleLayout.setVisibility(0);
        }
        this.resultContainer.setVisibility(0);
        this.footerLayout.setVisibility(0);
        this.messageText.setVisibility(0);
        this.titleText.setText(getString(2131362165));
        if (countProductCount() > 0)
        {
            this.productMap = buildProductMap();
            // Buttons share the row by weight from a 10 px base width; dividers are 1 px wide with
            // 8 dp top and bottom margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, -1, 1.0F);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, -1);
            dividerParams.setMargins(0, AppInitializer.dpToPx(8), 0, AppInitializer.dpToPx(8));
            this.productContainer.removeAllViews();
            // Keys are channelGroups indices, so the second button can carry index 3; its
            // button+index tag lets showProduct find it by that index.
            for (Map.Entry entry : (Set<Map.Entry>) this.productMap.entrySet())
            {
                int i = (Integer) entry.getKey();
                Button button = new Button(this);
                try
                {
                    // Any exception while reading the name is ignored, and the button then has no
                    // text.
                    button.setText(((ChannelGroup) entry.getValue()).name);
                }
                catch (Exception e)
                {
                }
                button.setBackgroundResource(2130838373);
                button.setLayoutParams(layoutParams);
                button.setTextColor(getResources().getColorStateList(2131296293));
                button.setTextSize(14.0F);
                button.setMaxLines(2);
                button.setPadding(0, 0, 0, 0);
                button.setMinHeight(DisplayUtils.dipToPx(this, 14.0F));
                button.setTag("button" + i);
                button.setOnClickListener(new PayOptionClickListener(this, i));
                this.productContainer.addView(button);
                // Each button is followed by a dark 1 px divider and then a light one.
                View darkDivider = new View(this);
                darkDivider.setBackgroundColor(1140850688);
                this.productContainer.addView(darkDivider, dividerParams);
                View lightDivider = new View(this);
                lightDivider.setBackgroundColor(1157627903);
                this.productContainer.addView(lightDivider, dividerParams);
            }
            this.productContainer.setVisibility(0);
            return;
        }
    }

    /**
     * Switches to the result page, fills it for payResultCode and wires both buttons. Codes 0, 2
     * and -2 each set their own button texts. Any other code reopens the last group through
     * showProduct and returns at once, so no carrier is stored for it.
     */
    final void showResult()
    {
        showProgress(null);
        int resultCode = this.payResultCode;
        hideKeyboard();
        this.isResultShown = true;
        this.titleText.setVisibility(0);
        this.titleText.setText("\u5145\u503c\u7ed3\u679c");
        this.productContainer.setVisibility(8);
        this.resultContainer.setVisibility(0);
        this.messageText.setVisibility(8);
        this.resultLayout.setVisibility(0);
        this.mainPayLayout.setVisibility(8);
        this.headerLayout.setVisibility(8);
        if ("suit".equals("single"))
        {
            this.bookListLayout.setVisibility(8);
        }
        else
        {
            this.singleLayout.setVisibility(8);
        }
        this.footerLayout.setVisibility(0);
        // The login prompt is shown when LoginTipPrefs has no login flag for the current user.
        if (!LoginTipPrefs.isLoginFlag(UserSession.getUSER()))
        {
            this.loginLayout.setVisibility(0);
            this.loginButton.setVisibility(0);
        }
        else
        {
            this.loginLayout.setVisibility(8);
            this.loginButton.setVisibility(8);
        }

        // Code 0 shows the result icon and a colored result text; codes 2 and -2 hide the icon.
        if (resultCode == 0)
        {
            this.resultTipText.setVisibility(4);
            this.resultIcon.setVisibility(0);
            this.resultIcon.setBackgroundResource(2130837865);
            this.resultButton1.setText("\u91cd\u8bd5");
            this.resultButton2.setText("\u5176\u4ed6\u5145\u503c\u65b9\u5f0f");
            this.resultButton1.setVisibility(0);
            this.resultButton2.setVisibility(0);
            this.resultText.setTextColor(-38400);
        }
        else if (resultCode == 2)
        {
            this.resultButton1.setText("\u5145\u503c\u6d88\u8d39\u8bb0\u5f55");
            this.resultButton1.setVisibility(0);
            this.resultButton2.setText("\u7ee7\u7eed\u5145\u503c");
            this.resultButton2.setVisibility(0);
            this.resultTipText.setVisibility(4);
            this.resultIcon.setVisibility(8);
        }
        else
        {
            if (resultCode != -2)
            {
                showProduct(this.selectedProductIndex);
                return;
            }
            this.resultButton1.setText("\u7ee7\u7eed\u5145\u503c");
            this.resultButton1.setVisibility(0);
            this.resultButton2.setText("\u5145\u503c\u5b8c\u6210");
            this.resultButton2.setVisibility(0);
            this.resultTipText.setVisibility(4);
            this.resultIcon.setVisibility(8);
        }

        // resultTip1 takes priority over mMessage. resultTip2 is shown below it only when
        // non-empty; e.g. tip1 set and tip2 null shows just tip1.
        if (this.resultTip1 != null && !"".equals(this.resultTip1))
        {
            this.resultText.setText(this.resultTip1);
            if (this.resultTip2 != null && !"".equals(this.resultTip2))
            {
                this.resultTipText.setVisibility(0);
                this.resultTipText.setText(this.resultTip2);
            }
            else
            {
                this.resultTipText.setVisibility(8);
            }
        }
        else
        {
            this.resultTipText.setVisibility(8);
            this.resultText.setText(this.mMessage);
        }

        // remember the carrier that was used so it is preselected next time
        if (this.carrierSource.toLowerCase().indexOf("iap") >= 0)
        {
            // The key is package name plus user plus carrierId, the same key showProduct reads.
            // When carrierSource contains none of the three words, the stored value stays as it
            // was.
            ReadingJoyApp.iydSysConfig.putString(getPackageName() + UserSession.getUSER() + "carrierId",
                    "2899bdf5-807f-e6ba-a9b4-19e191632064");
        }
        else if (this.carrierSource.toLowerCase().indexOf("unicom") >= 0)
        {
            ReadingJoyApp.iydSysConfig.putString(getPackageName() + UserSession.getUSER() + "carrierId",
                    "adfa794d-beac-9a4b-b16b-848a2111442a");
        }
        else if (this.carrierSource.toLowerCase().indexOf("telecom") >= 0)
        {
            ReadingJoyApp.iydSysConfig.putString(getPackageName() + UserSession.getUSER() + "carrierId",
                    "6f559c94-34ec-1f80-f1f1-29dd83dc0abf");
        }
        this.resultButton1.setEnabled(true);
        // resultButton1 always gets PayStateClickListener with the code; resultButton2 gets
        // RetryClickListener only for code 0.
        this.resultButton1.setOnClickListener(new PayStateClickListener(this, resultCode));
        if (resultCode == 0)
        {
            this.resultButton2.setOnClickListener(new RetryClickListener(this));
        }
        else
        {
            this.resultButton2.setOnClickListener(new PayStateCancelClickListener(this, resultCode));
        }
        ListViewHeightUtil.scrollToTop(this.scrollView);
    }

    /**
     * getCurrentFocus can return null, and the resulting NullPointerException is swallowed; flag 2
     * is HIDE_NOT_ALWAYS.
     */
    private void hideKeyboard()
    {
        try
        {
            ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Resends a payment that had no parameters and returns true. A payment with parameters, such
     * as a card payment, reopens the current group and returns false. With nothing pending it
     * returns false and does nothing else.
     */
    final boolean retryPending()
    {
        if (this.pendingUrl != null)
        {
            if (this.pendingParams == null)
            {
                startPayment(this.pendingUrl, null);
                return true;
            }
            showProduct(this.selectedProductIndex);
        }
        return false;
    }

    /**
     * Sets a new PriceRadioAdapter, then sizes the grid to fit its items.
     */
    private void bindAmountGrid()
    {
        this.amountGrid.setAdapter(new PriceRadioAdapter(this));
        ListViewHeightUtil.setGridViewHeight(this.amountGrid);
    }

    /**
     * Posts the receipt for orderId with request code 1691. receipt defaults to empty and type to
     * the item's type, and each is replaced by the receipt JSON's receipt_data or type when
     * present. With no selected sub item nothing is sent, but the loading dialog is still shown.
     */
    final void submitReceipt()
    {
        showLoading("\u6b63\u5728\u5904\u7406\u4e2d");
        PaymentItem paymentItem = getSubItem(this.selectedProductIndex, this.selectedSubIndex);
        if (paymentItem != null)
        {
            String receipt = "";
            String type = paymentItem.type;
            try
            {
                JSONObject receiptJson = new JSONObject(this.receiptData);
                receipt = receiptJson.optString("receipt_data", "");
                type = receiptJson.optString("type", type);
            }
            catch (Exception e)
            {
                // a missing or malformed receipt keeps the defaults
            }
            getRequestClient().request("http://z.bookapp.example/mobile/serverx/android/5.8", ServiceRequests.buildRechargeParams(this.orderId, receipt, type, 1), 1691);
        }
    }

    /**
     * Cancels and nulls both, so the next startQueryTimer builds a new Timer; a cancelled Timer
     * cannot schedule again.
     */
    final void stopQueryTimer()
    {
        if (this.queryTimer != null)
        {
            if (this.queryTask != null)
            {
                this.queryTask.cancel();
                this.queryTask = null;
            }
            this.queryTimer.cancel();
            this.queryTimer = null;
        }
    }

    /**
     * Caps the group count at 4, e.g. 6 groups give 4 and 3 give 3. This matches the 4-entry limit
     * in buildProductMap.
     */
    private int countProductCount()
    {
        int count = countProductPartsCount();
        return count <= 4 ? count : 4;
    }

    /**
     * Returns 0 when channelGroups is null.
     */
    private int countProductPartsCount()
    {
        int groupsSize = 0;
        try
        {
            groupsSize = this.productData.channelGroups.size();
        }
        catch (Exception e)
        {
        }
        return groupsSize;
    }

    /**
     * Chooses at most four groups for the button row. The first pass collects the iap, unicom_vac
     * and telecom-app groups by index. The second pass walks all groups in order and adds each
     * group whose type is not empty, whose name differs from the last added name and which is not
     * hidden.
     */
    private Map buildProductMap()
    {
        int groupsSize = this.productData.channelGroups.size();
        Map carrierMap = new LinkedHashMap();
        Map resultMap = new LinkedHashMap();
        String productTitle = "";
        for (int position = 0; position < groupsSize; position++)
        {
            ChannelGroup channelGroup = this.productData.channelGroups.get(position);
            if (channelGroup != null)
            {
                String channelType = channelGroup.type;
                if ("iap".equals(channelType))
                {
                    carrierMap.put(position, this.productData.channelGroups.get(position));
                }
                else if ("unicom_vac".equals(channelType))
                {
                    carrierMap.put(position, this.productData.channelGroups.get(position));
                }
                else if ("telecom-app".equals(channelType))
                {
                    carrierMap.put(position, this.productData.channelGroups.get(position));
                }
            }
        }
        // a wap channel is hidden when a direct channel of the same carrier exists
        for (int position = 0; position < groupsSize; position++)
        {
            ChannelGroup channelGroup = this.productData.channelGroups.get(position);
            if (channelGroup != null)
            {
                String channelType = channelGroup.type;
                String channelTitle = channelGroup.name;
                if (!TextUtils.isEmpty(channelType))
                {
                    int hidden;
                    if (channelType.equals("iydwap_unicom-wap") || channelType.equals("iydwap_iap-wap"))
                    {
                        // Takes the text between _ and -, e.g. iydwap_unicom-wap gives unicom and
                        // iydwap_iap-wap gives iap.
                        String carrierCode = channelType.substring(channelType.indexOf("_") + 1, channelType.indexOf("-"));
                        // With no direct carrier groups, the wap group is marked checked and
                        // renamed to a fixed label, and the new name is used in the duplicate test
                        // below.
                        if (carrierMap.size() == 0)
                        {
                            channelGroup.checked = true;
                            channelGroup.name = "\u8bdd\u8d39\u652f\u4ed8";
                            channelTitle = channelGroup.name;
                        }
                        hidden = 0;
                        // hidden ends as 1 only when there is at least one direct carrier group
                        // and none of their types contains the carrier code. For example, a unicom
                        // wap group next to only an iap group is marked checked and left out of
                        // the result.
                        for (ChannelGroup carrierGroup : (Collection<ChannelGroup>) carrierMap.values())
                        {
                            if (carrierGroup.type.toLowerCase().indexOf(carrierCode) >= 0)
                            {
                                hidden = 0;
                                break;
                            }
                            hidden = 1;
                        }
                        if (hidden != 0)
                        {
                            channelGroup.checked = true;
                        }
                    }
                    else
                    {
                        hidden = 0;
                    }
                    // Only consecutive duplicates are dropped: names A, A, B give indices 0 and 2,
                    // while A, B, A keep all three.
                    if (!channelTitle.equals(productTitle) && resultMap.size() != 4 && hidden == 0)
                    {
                        resultMap.put(position, channelGroup);
                        productTitle = channelTitle;
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Returns -1 when productMap was never built, 0 when it is empty, and otherwise its first
     * channelGroups index in insertion order.
     */
    final int getFirstProductIndex()
    {
        int index;
        if (this.productMap == null)
        {
            index = -1;
        }
        else
        {
            Iterator iterator = this.productMap.keySet().iterator();
            index = iterator.hasNext() ? ((Integer) iterator.next()).intValue() : 0;
        }
        return index;
    }

    /**
     * Replaces the balance text with a progress bar and requests the balance with request code 32;
     * the reply goes to mHandler. On the result page for code 2 it also posts a query message with
     * queryEnabled false.
     */
    final void refresh()
    {
        this.remainText.setVisibility(8);
        this.progressBar.setVisibility(0);
        getRequestClient().request("http://z.bookapp.example/mobile/serverx/android/5.8", ServiceRequests.buildBaseParams(String.valueOf(32)), 32);
        if (this.isResultShown && 2 == this.payResultCode)
        {
            scheduleQuery(false, 1, 10L);
        }
    }

    /**
     * Returns null instead of throwing for a null list, a null group or any bad index.
     */
    final PaymentItem getSubItem(int groupIndex, int itemIndex)
    {
        PaymentItem paymentItem = null;
        try
        {
            paymentItem = this.productData.channelGroups.get(groupIndex).channels.get(itemIndex);
        }
        catch (Exception e)
        {
        }
        return paymentItem;
    }

    /**
     * Reports the outcome twice: through setResult for the caller, and through a broadcast with
     * action action.cn.iyd.swsw.pay carrying payInfo, the request code, type recharge and the same
     * result code. setAction replaces the package name given to the Intent constructor.
     */
    protected void close()
    {
        Intent intent = new Intent(getPackageName());
        intent.setAction("action.cn.iyd.swsw.pay");
        intent.putExtra("BookDownloadPayInfo", this.payInfo);
        intent.putExtra("requestCode", this.mRequestCode);
        intent.putExtra("type", "recharge");
        if (this.paySuccess)
        {
            setResult(-1);
            intent.putExtra("resultCode", -1);
        }
        else
        {
            setResult(0);
            intent.putExtra("resultCode", 0);
        }
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Created on first use with mHandler as its reply target, then reused for every request.
     */
    HttpRequester getRequestClient()
    {
        if (this.requestClient == null)
        {
            this.requestClient = new HttpRequester(this, this.mHandler);
        }
        return this.requestClient;
    }

    /**
     * Sets a fixed message and code -2, then shows the matching result page.
     */
    public void showPaymentDone()
    {
        this.mMessage = "\u82e5\u60a8\u5df2\u652f\u4ed8\u5b8c\u6210\uff0c\u8bf7\u9009\u62e9\u201c\u5145\u503c\u5b8c\u6210\u201d";
        this.payResultCode = -2;
        showResult();
    }

    /**
     * Opens RechargeLogFragment under the tag fragment_payhistory.
     */
    void payHistory()
    {
        showIydFragment(RechargeLogFragment.class, "fragment_payhistory", true, null);
    }

    /**
     * Only request code 10664 is handled. Codes 1 and 2 start polling: with estimatedResultTime 5,
     * the deadline is now plus 5000 ms, the timer fires once after 5000 ms, and a query message is
     * posted after 10 ms. Codes 0 and -2 show their result pages; any other code dismisses the
     * dialog and toasts mMessage when it is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 10664)
        {
            this.payResultCode = resultCode;
            this.age = 1;
            // Without data, the previous receipt, message and tips stay as they were.
            if (data != null)
            {
                this.receiptData = data.getStringExtra("receipt");
                this.mMessage = data.getStringExtra("message");
                this.resultTip1 = data.getStringExtra("tip1");
                this.resultTip2 = data.getStringExtra("tip2");
            }
            // Falls back to 5 seconds when no sub item is selected.
            int time = 5;
            PaymentItem paymentItem = getSubItem(this.selectedProductIndex, this.selectedSubIndex);
            if (paymentItem != null)
            {
                time = paymentItem.estimatedResultTime;
            }
            if (resultCode != 1 && resultCode != 2)
            {
                if (resultCode == 0)
                {
                    showResult();
                }
                else if (resultCode == -2)
                {
                    showPaymentDone();
                }
                else
                {
                    showProgress(null);
                    if (this.mMessage != null)
                    {
                        ToastUtil.makeText(this.mMessage, 1).show();
                    }
                }
            }
            else
            {
                long timeInMillis = time * 1000;
                this.expireTime = System.currentTimeMillis() + timeInMillis;
                startQueryTimer(timeInMillis);
                scheduleQuery(true, 1, 10L);
            }
        }
    }

    /**
     * Reads the intent extras, binds the views, starts the first product load without a dialog and
     * registers the three receivers.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        // AppInitializer.init runs before super.onCreate, and requestWindowFeature(1),
        // FEATURE_NO_TITLE, has to come before setContentView.
        AppInitializer.init(this);
        super.onCreate(bundle);
        requestWindowFeature(1);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, and this call then throws.
        String data = extras.getString("data");
        this.orderId = extras.getString("orderid");
        this.position = extras.getString("position");
        this.payInfo = ((PayInfo) getIntent().getSerializableExtra("BookDownloadPayInfo"));
        this.mRequestCode = getIntent().getIntExtra("requestCode", 0);
        setContentView(2130903260);
        this.queryEnabled = true;
        getWindow().setSoftInputMode(242);
        this.productData = new BillingConfig();
        this.payManager = new PayManager(this);
        // Must run before map is filled, because it sets rechargeInfoJson from the data JSON.
        initViews(data);
        this.map.put("iydpay-data", this.rechargeInfoJson);
        this.map.put("user_id", UserSession.getUSER());
        // showDialog is false because loadingDialog is only created on the next line.
        loadProducts(this.map, false);
        this.loadingDialog = ProgressDialog2.createSimple(this, getString(2131362071));
        registerBindReceiver();
        registerIydPayReceiver();
        registerAlipayReceiver();
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses the progress dialog and cancels the query timer before the activity is
        // destroyed.
        showProgress(null);
        stopQueryTimer();
        super.onDestroy();
        if (this.map != null)
        {
            this.map.clear();
            this.map = null;
        }
        // All three unregister calls share one try, so if one throws, the calls after it are
        // skipped and the exception is ignored.
        try
        {
            unregisterReceiver(this.bindMobileReceiver);
            unregisterReceiver(this.iydPayReceiver);
            unregisterReceiver(this.alipayReceiver);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 4 is KEYCODE_BACK; close reports the result and finishes, and the event is still passed
        // to the superclass.
        if (keyCode == 4)
        {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True once the deadline set in onActivityResult has passed; while expireTime is still 0 it is
     * always true.
     */
    boolean isExpired()
    {
        return System.currentTimeMillis() > this.expireTime;
    }
}
