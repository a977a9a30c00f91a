/*
 * Activity shown as a dialog that confirms spending points on a book or on chapters, or asks a
 * plain confirm-or-cancel question. onCreate reads display values and a PayInfo from the intent
 * extras and parses member-entry and full-download-entry JSON from the "data" extra. It then picks
 * a layout by flag: 0 and 1 use the pay layout, filled by updateConfirmView and updateResultView,
 * and any other value uses a two-button layout. finishWithPayResult sends the outcome, with the
 * request code and PayInfo, as a broadcast limited to this app, sets the activity result and
 * closes.
 */
package cn.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.pay.PayInfo;
import cn.velvinor.dlwholebook.PayPanel;
import cn.velvinor.subscription.SubscriptionBannerInfo;
import cn.velvinor.subscription.SubscriptionBannerView;
import cn.velvinor.recharge.TextPairAdapter;
import cn.velvinor.recharge.OverlayController;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.user.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分余额显示界面
 */
public class downloadDialog extends IydBaseActivity {

    /**
     * infoLayout is only touched by updateConfirmView, which hides it when there is no "from"
     * extra.
     */
    private LinearLayout infoLayout=null,listLayout,singleLayout;
	private ListView suitList;
    private TextView detailText;

    private Button confirmButton,cancelButton,payButton,rechargeButton;
    private String message,from;
    /**
     * A flag of -1, the default when the extra is missing, selects the two-button layout; bookSize
     * is the chapter count shown for chapter packs.
     */
    private int flag = -1,mRequestCode = 0,bookSize;
    private LinearLayout promptLayout,sizeLayout;
    private TextView promptText,hintText,userNameText,bookNameText,sizeText,
	         wordCountText,altWordCountText,pointText,paperPriceText,payTypeText,
	         remainText,titleText;
    /**
     * Kept as the strings received in the extras; the pay button parses remainPoints and pointCost
     * as integers.
     */
    private String toTarget,paperPrice,pointCost,remainPoints,popType,packType,bookName;
    private String wordCount,position ="";

    private PayInfo payInfo = null;
    
    /**
     * Filled from the "memberEntryInfo" JSON; its banner is shown only when isMember holds in
     * onCreate.
     */
    private SubscriptionBannerInfo memberEntry = new SubscriptionBannerInfo();//会员入口信息
    private cn.velvinor.dlwholebook.PayInfo fullDownloadEntry = new cn.velvinor.dlwholebook.PayInfo();//全本下载入口信息
    private LinearLayout memberEntryLayout = null;
    private LinearLayout fullDownloadLayout = null;
    /**
     * True only when a PayInfo is present and the JSON sets showFullDownloadEntry.
     */
    private boolean hasFullDownload = false;//是否包含全本下载点
    
    /**
     * Set at the start of onCreate to the most recently created dialog.
     */
    public static downloadDialog instance = null;

    /**
     * Used for flag 1. An empty nickname falls back to the user id. A "full" pack shows the word
     * count in brackets and hides the size row; any other pack, including a null one, shows the
     * chapter count.
     */
    private void updateResultView(){
    	if(UserSession.getNickName().equals("")) {
        	userNameText.setText(UserSession.getUSER());
        } else {
        	userNameText.setText(UserSession.getNickName());
        }
        
    	remainText.setText(remainPoints);
        
        bookNameText.setText(bookName);
        detailText.setText(R.string.point_text);
        
        if ("full".equals(packType)) {
        	payTypeText.setText(getResources().getString(R.string.pay_full_book));

        	if (TextUtils.isEmpty(wordCount)) {
        		wordCountText.setVisibility(View.GONE);
        	} else {
            	wordCountText.setVisibility(View.VISIBLE);
            	wordCountText.setText("("+wordCount+")");
        	}
        	
        	sizeLayout.setVisibility(View.GONE);
        } else {
        	payTypeText.setText(getResources().getString(R.string.pay_chapter));
        	
        	sizeLayout.setVisibility(View.VISIBLE);
        	wordCountText.setVisibility(View.GONE);

        	// Formats the chapter-count string with bookSize; for example, bookSize 20 is inserted
        	// into pay_chapter_count.
        	String chapterCountText = StringUtils.stringSprintf(getResources().getString(R.string.pay_chapter_count),
        			bookSize);
        	sizeText.setText(chapterCountText);
        }
        
        pointText.setText(pointCost + "");
        // Only these two pop types relabel the pay button; any other keeps the label from the
        // layout.
        if ("ucRecharge".equals(popType)) {
        	remainText.setText(remainPoints);
        	payButton.setText(R.string.dialog_title_enter);
    	} else if ("expressRecharge".equals(popType)) {
    	    remainText.setText(remainPoints );
    	    payButton.setText(R.string.btn_text_confirm);
    	}
    	pointText.setText(pointCost + "");
    		
    	if (TextUtils.isEmpty(paperPrice)) {
    		paperPriceText.setVisibility(View.GONE);
    	} else {
    		paperPriceText.setVisibility(View.VISIBLE);
    		paperPriceText.setText(paperPrice);
    		// The OR keeps the existing paint flags and adds strike-through, so the paper price
    		// shows crossed out.
    		paperPriceText.setPaintFlags(paperPriceText.getPaintFlags() | 
    				Paint.STRIKE_THRU_TEXT_FLAG);
    	}
    }
    
    /**
     * Used for flag 0. A null "from" shows the plain message with the pay title and hides the
     * prompt, size and info rows. Otherwise the detail text is set but hidden, and the word count
     * goes to wordCountText for full packs and to altWordCountText for chapter packs.
     */
    private void updateConfirmView() {
    	if(UserSession.getNickName().equals("")) {
        	userNameText.setText(UserSession.getUSER());
        } else {
        	userNameText.setText(UserSession.getNickName());
        }
        	
    	remainText.setText(remainPoints);
        	
        bookNameText.setText(bookName);
		
		if (from == null) {
			promptLayout.setVisibility(View.GONE);
			sizeLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);

			titleText.setText(R.string.pay_title);
			detailText.setText(message);
			payButton.setText(R.string.btn_text_confirm);

			altWordCountText.setVisibility(View.GONE);
		} else {
			
			payButton.setText(R.string.btn_text_confirm);
			detailText.setText(R.string.point_text);
			detailText.setVisibility(View.GONE);
			
			if ("full".equals(packType)) {
				payTypeText.setText(R.string.pay_full_book);
				sizeLayout.setVisibility(View.GONE);

				if (TextUtils.isEmpty(wordCount)) {
					wordCountText.setVisibility(View.GONE);
				} else {
					wordCountText.setVisibility(View.VISIBLE);
					wordCountText.setText("(" + wordCount + ")");
				}
			} else {
				payTypeText.setText(R.string.pay_chapter);

				sizeLayout.setVisibility(View.VISIBLE);
				wordCountText.setVisibility(View.GONE);

				String chapterCountText = StringUtils.stringSprintf(getResources().getString(R.string.pay_chapter_count),
												bookSize);
				sizeText.setText(chapterCountText);
				
				if (TextUtils.isEmpty(wordCount)) {
					altWordCountText.setVisibility(View.GONE);
				} else {
					altWordCountText.setVisibility(View.VISIBLE);
					altWordCountText.setText("(" + wordCount + ")");
				}
			}

			pointText.setText(pointCost);

			if (TextUtils.isEmpty(paperPrice)) {
				paperPriceText.setVisibility(View.GONE);
			} else {
				paperPriceText.setVisibility(View.VISIBLE);
				paperPriceText.setText(paperPrice);
				paperPriceText.setPaintFlags(paperPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is 90% of the display width; a 1080-pixel-wide display gives 972.
		p.width = (int) (d.getWidth() * 0.9);
	   getWindow().setAttributes(p);
	   getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so instance points here even while the activity is still
		// being set up.
		instance = this;
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView; both layouts below are set after
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		if (intent != null) {
			// When an intent is present, its extras are read without a null check, so the extras
			// must be present.
			Bundle b = intent.getExtras();
			
            flag = b.getInt("flag", -1);
            
	  		message = b.getString("message");
			from = b.getString("from");
			toTarget = b.getString("to");
			
	 		wordCount = b.getString("wordCount");
			bookSize = b.getInt("size");
			paperPrice = b.getString("paperPrice");
			
			pointCost = b.getString("point");
			remainPoints = b.getString("remain");
			
			popType = b.getString("pop");
			packType = b.getString("packtype");
			bookName = b.getString("bookname");
			position = b.getString("position");
			payInfo = (PayInfo)intent.getSerializableExtra("BookDownloadPayInfo");
    	    mRequestCode = intent.getIntExtra("requestCode", 0);
    	    
    	    //会员入口、全本下载点信息
    	    String data = b.getString("data");
    	    try {
				JSONObject memberJsonObject = new JSONObject(data);
				// getJSONObject throws when the key is missing; the catch leaves the entry at its
				// defaults.
				memberJsonObject = memberJsonObject.getJSONObject("memberEntryInfo");
				if(memberJsonObject!=null){
					// The opt getters give false or an empty string for missing fields instead of
					// throwing.
					memberEntry.isShow = memberJsonObject.optBoolean("showMemberEntry");
					memberEntry.title = memberJsonObject.optString("title");
					memberEntry.type = memberJsonObject.optString("style");
					memberEntry.firstLine = memberJsonObject.optString("subTitle1");
					memberEntry.secondLine = memberJsonObject.optString("subTitle2");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	    try {
    	    	JSONObject fullDownloadJsonObject = new JSONObject(data);
    	    	fullDownloadJsonObject = fullDownloadJsonObject.getJSONObject("fullDownloadEntryInfo");
				if(fullDownloadJsonObject!=null){
					fullDownloadEntry.shown = fullDownloadJsonObject.optBoolean("showFullDownloadEntry");
					fullDownloadEntry.title = fullDownloadJsonObject.optString("title");
					fullDownloadEntry.type = fullDownloadJsonObject.optString("style");
					fullDownloadEntry.price = fullDownloadJsonObject.optString("price");
					fullDownloadEntry.point = fullDownloadJsonObject.optString("point");
					fullDownloadEntry.crownCount = fullDownloadJsonObject.optString("subTitle1");
					fullDownloadEntry.discountText = fullDownloadJsonObject.optString("subTitle2");
					if (payInfo != null) fullDownloadEntry.bookId = payInfo.bookId;
					fullDownloadEntry.payInfo = payInfo;
					fullDownloadEntry.requestCode = mRequestCode;
					// multiLine mirrors hasFullDownload, so the member banner is told whether the
					// full-download panel will sit beside it.
					if(payInfo!=null && fullDownloadEntry.shown){
						hasFullDownload = true;
						memberEntry.multiLine = hasFullDownload;
					}else{
						hasFullDownload = false;
						memberEntry.multiLine = hasFullDownload;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		if (flag == 1 || flag == 0) {
			// From the end page, a zoom animation opens the dialog; finish applies the matching
			// exit pair.
			if (position != null && "endpage".equals(position)) {
				overridePendingTransition(R.anim.book_page_zoom_exit,
						R.anim.book_page_zoom_entry);
			}
			
			setContentView(R.layout.recharge_pay_layout);
			
			singleLayout = (LinearLayout)findViewById(R.id.info_layout);
			listLayout = (LinearLayout)findViewById(R.id.list_layout);
	       
	        userNameText = (TextView)findViewById(R.id.user_name);
	        bookNameText = (TextView)findViewById(R.id.book_name);
	        
	        wordCountText = (TextView)findViewById(R.id.word_count);
	        titleText = (TextView)findViewById(R.id.title_text);
	        remainText = (TextView)findViewById(R.id.remain_text);
	        
	        sizeText = (TextView)findViewById(R.id.download_size_text);
	    	altWordCountText = (TextView)findViewById(R.id.word_count_text);
	    	pointText = (TextView)findViewById(R.id.point_text);
	    	paperPriceText = (TextView)findViewById(R.id.paper_price_text);
	    	payTypeText = (TextView)findViewById(R.id.pay_type);
	    	
	        detailText = (TextView)findViewById(R.id.detail_view);
	        promptLayout = (LinearLayout)findViewById(R.id.prompt_layout);
	        sizeLayout = (LinearLayout)findViewById(R.id.size_layout);
	        infoLayout = (LinearLayout)findViewById(R.id.promotion_layout);
	        
	        String t="single";
	        if("suit"==t){
	        	singleLayout.setVisibility(View.GONE);
	        	listLayout.setVisibility(View.VISIBLE);
	        	suitList=(ListView)findViewById(R.id.suit_listview);
	        	String[] bookNames=new String[3];
				String[] bookPrices=new String[3];
				bookNames[0]="《鬼吹灯1夜帝灵王a》";
				bookNames[1]="《鬼吹灯2夜帝灵王b》";
				bookNames[2]="《鬼吹灯3夜帝灵王c》";
				bookPrices[0]="200点";
				bookPrices[1]="200点";
				bookPrices[2]="200点";
	        	new TextPairAdapter(suitList,bookNames, bookPrices, -1);
	        	ListViewHeightUtil.setListViewHeight(suitList);
	        }else{
	        	// Shows the single-book layout and hides the list layout.
	        	listLayout.setVisibility(View.GONE);
	        	singleLayout.setVisibility(View.VISIBLE);
	        }
	        
	        payButton = (Button)findViewById(R.id.pay_button);
	        payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Non-numeric strings make Integer.valueOf throw. Example: remain 150 and cost 200
                // open recharge and close without sending a result broadcast; remain 300 pays
                // through finishWithPayResult(true).
                int can=Integer.valueOf(remainPoints);
                int cost=Integer.valueOf(pointCost);
                if(can<cost){
                	new UserCenterView(downloadDialog.this).doCharge(null, ChargeEntrance.e_bookcity);
                	finish();
                }else{
                	finishWithPayResult(true);
                }
                }
            }
	        );

	    	rechargeButton = (Button)findViewById(R.id.recharge_button);
	    	boolean isMember = false;
	    	// isMember is true only when a PayInfo is present and its isPaying flag is set.
	    	if (payInfo!=null&&payInfo.isPaying) {
				rechargeButton.setVisibility(View.GONE);
				isMember = true;
			} else {
				rechargeButton.setVisibility(View.GONE);
			}
	    	rechargeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new UserCenterView(downloadDialog.this).doCharge(null, ChargeEntrance.e_bookcity);
				}
			});
	    	
			new OverlayController(this).setButtonListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			
			//会员入口
			memberEntryLayout = (LinearLayout) findViewById(R.id.member_entry_layout);
			// The member banner appears only for members; fullDownloadEntry.detailed records the
			// same choice for the panel bound below.
			if(isMember){
				fullDownloadEntry.detailed = true;
		         memberEntryLayout.setVisibility(View.VISIBLE);
				 SubscriptionBannerView bannerView = new SubscriptionBannerView();
				 bannerView.bind(memberEntryLayout, memberEntryLayout, memberEntry, "buy_confirm", this);
			   }else{
				memberEntryLayout.setVisibility(View.GONE);
				fullDownloadEntry.detailed = false;
			}
			fullDownloadLayout = (LinearLayout)findViewById(R.id.full_download_layout);
			// The panel is bound only when hasFullDownload is true; otherwise the layout is
			// hidden.
			if(hasFullDownload){
				fullDownloadLayout.setVisibility(View.VISIBLE);
				PayPanel payPanel = new PayPanel();
		        payPanel.bind(fullDownloadLayout, fullDownloadLayout, fullDownloadEntry, "buy_confirm", this);
			}else{
				fullDownloadLayout.setVisibility(View.GONE);
			}
		}else {
			// Any flag other than 0 or 1 gets this confirm-or-cancel layout, with no pay fields.
			setContentView(R.layout.general_dialog_layout2);
			
	        promptText = (TextView)findViewById(R.id.prompt_text);
	        hintText = (TextView)findViewById(R.id.hint_text);

	    	cancelButton = (Button)findViewById(R.id.cancel_button);
	        confirmButton = (Button)findViewById(R.id.confirm_button);
	        
	        cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancelling sends RESULT_CANCELED with status 11 before closing.
					finishWithPayResult(false);
				}
			});
	        
	        confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finishWithPayResult(true);	
				}
			});
		}

		// Other flag values leave the views as the layout defines them.
		switch (flag) {
		case 0:
			updateConfirmView();
			break;
		case 1:
			updateResultView();
			break;
		}
	}

    /**
     * Broadcasts the pay outcome, sets the activity result and closes. The bookId extra is added
     * only when payInfo is present. A cancel also carries status 11.
     */
    final void finishWithPayResult(boolean bFinishOk) {
    	int resultCode = Activity.RESULT_OK;
    	
    	// The action given to the constructor is replaced by setAction on the next line.
    	Intent tempIntent = new Intent(getPackageName());
    	tempIntent.setAction("action.cn.iyd.swsw.pay");
    	tempIntent.setPackage(getPackageName());
    	tempIntent.putExtra("BookDownloadPayInfo", payInfo);
    	tempIntent.putExtra("requestCode", mRequestCode);
    	if (payInfo != null) tempIntent.putExtra("bookId", payInfo.bookId);
    	tempIntent.putExtra("type", "confirm");
    	if(bFinishOk){
    		tempIntent.putExtra("resultCode", Activity.RESULT_OK);
    	}else{
    		resultCode = Activity.RESULT_CANCELED;
    		tempIntent.putExtra("resultCode", Activity.RESULT_CANCELED);
    		tempIntent.putExtra("status", 11);
    	}
		sendBroadcast(tempIntent);
		
		// Sets the result before finish so the caller receives this code.
		setResult(resultCode);
		finish();
    }
    
    
    @Override
	public void finish() {
		// overridePendingTransition takes effect only right after finish, so it follows
		// super.finish.
		super.finish();
		
		if (flag == 1 || flag == 0) {
			if (position != null && "endpage".equals(position))
				overridePendingTransition(R.anim.book_page_zoom_enter, R.anim.book_page_zoom_out);
		}
    }
    
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key-down, not just back, cancels: it sends RESULT_CANCELED with status 11, closes,
    	// and returns true to consume the key.
    	finishWithPayResult(false);
        return true;

    }
    
    @Override
    public void onResume() {
		super.onResume();    	
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
