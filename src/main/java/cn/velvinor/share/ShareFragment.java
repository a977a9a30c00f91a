/*
 * Runs a screen where the user writes a comment on a book, rates it with stars, picks a sharing
 * channel and sends. onCreateView binds the views, reads the book id, name, icon, spread link,
 * origin and title from the fragment arguments, builds a six-entry channel grid and wires listener
 * objects that each hold a reference to the fragment. shareByChannel hands the composed message to
 * ShareHelper or an SMS intent, may open the book's comment web page, and reports outcomes through
 * sendShareStatistics. postComment and the statistics report share one lazily created
 * HttpRequester whose replies go to resultHandler. A broadcast receiver for the WeChat share
 * action is registered in onCreateView and unregistered in onDestroy.
 */
package cn.velvinor.share;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.share2.PlatformAdapter;
import cn.velvinor.share2.PlatformItem;
import cn.velvinor.share2.ShareConstants;
import cn.velvinor.tabview.util.ShareHelper;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.GrapeGridview;
import cn.velvinor.user.UserSession;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.WebPageStateCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends BaseFragment {
   private ImageButton closeButton;
   EditText commentInput;
   ExitConfirmPopup exitConfirmPopup;
   String from;
   protected Button sendButton;
   /**
    * Character limit for the comment; the counter view starts at the same figure, "140", in
    * onCreateView.
    */
   final int maxLength;
   PlatformAdapter channelAdapter;
   private GrapeGridview channelGrid;
   /**
    * Backing list for the channel grid; updateChannelList rebuilds it in place, and the grid
    * listener hands it to the adapter again after each tap.
    */
   List channelItems;
   /**
    * Channel indices 0 to 5 match selectedChannel values, the item ids set in updateChannelList
    * and the switch cases in shareByChannel, getShareType and buildShareUrl.
    */
   protected final int channelWeibo;
   protected final int channelWechat;
   protected final int channelMoments;
   protected final int channelSms;
   protected final int channelQq;
   protected final int channelQzone;
   /**
    * Index of the chosen channel, or -1 while none is chosen; with -1 shareByChannel shares
    * nothing and getShareType returns an empty type.
    */
   protected int selectedChannel;
   /**
    * Last composed text: postComment stores the raw input here, and each shareTo method replaces
    * it with the input plus the book tag.
    */
   protected String mMsg;
   protected String sourceType;
   protected String bookId;
   /**
    * Page addresses flagged for reload by refreshAll; null when the arguments carry none.
    */
   private String[] refreshUrls;
   protected String icon;
   protected String spreadUrl;
   protected String title;
   private String bookName;

   private ImageView star1Image;
   private ImageView star2Image;
   private ImageView star3Image;
   private ImageView star4Image;
   private ImageView star5Image;
   /**
    * Current star rating, 3 by default, sent as the score parameter by postComment.
    */
   int score;

   ProgressDialog2 loadingDialog;
   /**
    * Created on first use by either sendShareStatistics or postComment and reused afterwards, so
    * both kinds of request report to resultHandler.
    */
   HttpRequester shareTask;
   View rootView;
   private ShareHelper shareHelper;
   private ShareResultReceiver shareReceiver;
   TextView wordCountView;
   /**
    * When set, onResume finishes the page and clears the flag.
    */
   boolean pendingRefresh;
   /**
    * Set when a Weibo share starts before the account is authorized.
    */
   boolean pendingShare;
   /**
    * Receives HttpRequester replies; it is passed to the requester when the requester is created.
    */
   Handler resultHandler;

   public ShareFragment() {
      this.maxLength = 140;
      this.channelItems = new ArrayList();
      this.channelWeibo = 0;
      this.channelWechat = 1;
      this.channelMoments = 2;
      this.channelSms = 3;
      this.channelQq = 4;
      this.channelQzone = 5;
      this.selectedChannel = -1;
      this.mMsg = "";
      this.sourceType = null;
      this.bookId = null;
      this.icon = null;
      this.spreadUrl = null;
      this.title = null;
      this.from = null;
      this.score = 3;
      this.shareTask = null;
      this.rootView = null;
      this.pendingRefresh = false;
      this.pendingShare = false;
      // Receiver and handler are created with the fragment, so the receiver already exists when
      // onCreateView registers it.
      this.shareReceiver = new ShareResultReceiver(this);
      this.resultHandler = new ReviewResultHandler(this);
   }

   // Reports the outcome of a share to the statistics service.
   private void sendShareStatistics(boolean success) {
      String query = ServiceRequests.buildCommonQuery(this.activity, "");
      String url = "http://stats.example/mobile/reader/statistics";
      // Joins the common query with "&" when the address already holds a query and with "?"
      // otherwise; for this address that is "?".
      if(url.contains("?")) {
         url = (new StringBuilder(String.valueOf(url))).append("&").append(query).toString();
      } else {
         url = (new StringBuilder(String.valueOf(url))).append("?").append(query).toString();
      }

      url = (new StringBuilder(String.valueOf(url))).append("&counter_id=com.readingjoy.share.result").toString();
      // Nothing is sent when getShareType gives an empty string (QZone or no channel) or when
      // getShareAction gives an empty string.
      String shareType = this.getShareType();
      if(!TextUtils.isEmpty(shareType)) {
         url = (new StringBuilder(String.valueOf(url))).append("&").append("type=").append(shareType).toString();
         String action = this.getShareAction();
         if(!TextUtils.isEmpty(action)) {
            url = (new StringBuilder(String.valueOf(url))).append("&").append("action=").append(action).toString();
            // When the action matches ShareConstants.BOOK_ACTION the book id goes out as book_id;
            // when it matches either knowledge constant the same id goes out as kr_id; any other
            // action adds neither.
            if(!ShareConstants.BOOK_ACTION.equals(action) && !ShareConstants.BOOK_ACTION.equals(action)) {
               if(ShareConstants.KNOWLEDGE_COMMENT_ACTION.equals(action) || ShareConstants.KNOWLEDGE_ACTION.equals(action)) {
                  url = (new StringBuilder(String.valueOf(url))).append("&kr_id=").append(this.bookId).toString();
               }
            } else {
               url = (new StringBuilder(String.valueOf(url))).append("&book_id=").append(this.bookId).toString();
            }

            // For example, WeChat with action book_comment and a successful share adds
            // "&type=wechat&action=book_comment", then any id parameter, then "&share_result=1".
            url = (new StringBuilder(String.valueOf(url))).append("&share_result=").append(success ? "1" : "0").toString();
            if(this.shareTask == null) {
               this.shareTask = new HttpRequester(this.activity, this.resultHandler);
            }

            // This request passes code 5444; postComment passes 5443 on the same requester.
            this.shareTask.request(url, 5444);
         }
      }

   }

   /**
    * Reports a share outcome: codes 17 and 14 send no statistics, 0 reports success, and any other
    * code reports failure.
    */
   void handleShareResult(int error, String msg, String result) {
      if(error != 17 && error != 14) {
         if(error == 0) {
            this.sendShareStatistics(true);
         } else {
            this.sendShareStatistics(false);
         }
      }

   }

   /**
    * Builds the JSON settings passed as jsonInfo to the in-app web page: a normal screen titled 评论
    * that loads the book's comment list for the current user, with one button whose jsFunc is
    * add_comment_book_discussion. Returns "" for a null or empty id and when a put throws
    * JSONException.
    */
   private String buildCommentJson(String id) {
      String json;
      if(id != null && !id.contentEquals("")) {
         try {
            JSONObject info = new JSONObject();
            info.put("screenId", "normal");
            info.put("screenType", "button");
            info.put("screenDel", "none");
            info.put("closeConf", "false");
            info.put("url", "http://forum.example/v2/Comment/BookCommentList?book_id=" + id + "&user_id="
                  + UserSession.getUSER() + "&apikey=YOUR_API_KEY");
            info.put("closeStr", "");
            info.put("title", "评论");
            JSONArray buttons = new JSONArray();
            JSONObject button = new JSONObject();
            button.put("name", "写评论");
            button.put("type", "button");
            button.put("icon", "");
            button.put("jsFunc", "add_comment_book_discussion");
            buttons.put(0, button);
            info.put("buttons", buttons);
            json = info.toString();
         } catch (JSONException e) {
            e.printStackTrace();
            json = "";
         }
      } else {
         json = "";
      }

      return json;
   }

   /**
    * Attaches a CommentTextWatcher that holds this fragment to the comment input; onCreateView
    * calls this once, and a second call would add a second watcher.
    */
   private void addCommentWatcher(String msg) {
      this.commentInput.addTextChangedListener(new CommentTextWatcher(this));
   }

   // True for remote URLs and for local files that exist.
   private boolean isImageAvailable(String path) {
      boolean available = false;
      if(!TextUtils.isEmpty(path)) {
         try {
            if(!path.startsWith("http://") && !path.startsWith("https://")) {
               if((new File(path)).exists()) {
                  available = true;
               }
            } else {
               available = true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return available;
   }

   /**
    * Score n shows the second image resource on the first n stars and the first resource on the
    * rest, so 3 gives stars 1 to 3 the second and stars 4 and 5 the first. A score outside 0 to 5
    * leaves all five images as they were. The star views must already be bound by onCreateView.
    */
   final void setScoreStars(int score) {
      if(score == 0) {
         this.star1Image.setImageResource(2130838325);
         this.star2Image.setImageResource(2130838325);
         this.star3Image.setImageResource(2130838325);
         this.star4Image.setImageResource(2130838325);
         this.star5Image.setImageResource(2130838325);
      } else if(score == 1) {
         this.star1Image.setImageResource(2130838326);
         this.star2Image.setImageResource(2130838325);
         this.star3Image.setImageResource(2130838325);
         this.star4Image.setImageResource(2130838325);
         this.star5Image.setImageResource(2130838325);
      } else if(score == 2) {
         this.star1Image.setImageResource(2130838326);
         this.star2Image.setImageResource(2130838326);
         this.star3Image.setImageResource(2130838325);
         this.star4Image.setImageResource(2130838325);
         this.star5Image.setImageResource(2130838325);
      } else if(score == 3) {
         this.star1Image.setImageResource(2130838326);
         this.star2Image.setImageResource(2130838326);
         this.star3Image.setImageResource(2130838326);
         this.star4Image.setImageResource(2130838325);
         this.star5Image.setImageResource(2130838325);
      } else if(score == 4) {
         this.star1Image.setImageResource(2130838326);
         this.star2Image.setImageResource(2130838326);
         this.star3Image.setImageResource(2130838326);
         this.star4Image.setImageResource(2130838326);
         this.star5Image.setImageResource(2130838325);
      } else if(score == 5) {
         this.star1Image.setImageResource(2130838326);
         this.star2Image.setImageResource(2130838326);
         this.star3Image.setImageResource(2130838326);
         this.star4Image.setImageResource(2130838326);
         this.star5Image.setImageResource(2130838326);
      }

   }

   /**
    * Stores a record of the given type for the id, under the current user, in both BookDao and
    * BookDao2, and saves the id through ShelfBookCache and ReadingRecordManager; a null or empty
    * name is replaced by an app string resource.
    */
   void saveShareRecord(String name, int type, String id) {
      String recordName;
      if(name != null && !name.contentEquals("")) {
         recordName = name;
      } else {
         recordName = ReadingJoyApp.iydSysApp.getText(2131361994).toString();
      }

      (new BookDao()).addRecord(ReadingJoyApp.iydSysApp, type, recordName, id, UserSession.getUSER());
      ShelfBookCache.getInstance(ReadingJoyApp.iydSysApp).saveById(id);
      (new BookDao2()).addRecord(ReadingJoyApp.iydSysApp, type, recordName, id, UserSession.getUSER());
      ReadingRecordManager.getInstance(ReadingJoyApp.iydSysApp).saveById(id);
   }

   /**
    * Sends the raw comment text, rating, book id and book name to the comment service as
    * name-value parameters. The address already holds an apikey, so the common query joins it with
    * "&". bookId and bookName are null when the arguments lacked them.
    */
   final void postComment() {
      this.mMsg = this.commentInput.getText().toString();
      String query = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null);
      String url = "http://forum.example/v2/Comment/add_comment?apikey=YOUR_API_KEY";
      if(url.contains("?")) {
         url = (new StringBuilder(String.valueOf(url))).append("&").append(query).toString();
      } else {
         url = (new StringBuilder(String.valueOf(url))).append("?").append(query).toString();
      }

      List params = new ArrayList();
      params.add(new BasicNameValuePair("comment_content", this.mMsg));
      params.add(new BasicNameValuePair("discussion_id", ""));
      params.add(new BasicNameValuePair("user_id", UserSession.getUSER()));
      // The rating is sent as text, so score 4 becomes "4".
      params.add(new BasicNameValuePair("score", (new StringBuilder(String.valueOf(this.score))).toString()));
      params.add(new BasicNameValuePair("book_id", this.bookId));
      params.add(new BasicNameValuePair("name", this.bookName));
      params.add(new BasicNameValuePair("ext_param", ""));
      params.add(new BasicNameValuePair("web_model", ""));
      params.add(new BasicNameValuePair("no_redirect", "1"));
      if(this.shareTask == null) {
         this.shareTask = new HttpRequester(ReadingJoyApp.iydSysApp, this.resultHandler);
      }

      this.shareTask.request(url, params, 5443);
   }

   /**
    * Marks each address in refreshUrls for reload in WebPageStateCache; a null or empty array does
    * nothing.
    */
   final void refreshAll() {
      if(this.refreshUrls != null && this.refreshUrls.length != 0) {
         for(String url : this.refreshUrls) {
            WebPageStateCache.getInstance().setRefreshFlag(url, true);
         }
      }

   }

   /**
    * Opens CustomClientToWeb with the comment-page JSON from buildCommentJson; nothing happens
    * when bookId is null or empty.
    */
   final void openCommentPage() {
      if(!TextUtils.isEmpty(this.bookId)) {
         Intent intent = new Intent();
         Bundle extras = new Bundle();
         extras.putString("jsonInfo", this.buildCommentJson(this.bookId));
         intent.putExtras(extras);
         intent.setClass(this.activity, CustomClientToWeb.class);
         this.startActivity(intent);
      }

   }

   /**
    * Dispatches on selectedChannel. After each hand-off the comment page opens only when from is
    * shelf, reader or endPage, and then the page is finished, except for an unauthorized Weibo
    * share, which leaves the page open. WeChat, Moments and SMS report success right after the
    * hand-off, whatever happens next; Weibo, QQ and QZone send no statistics here. With no channel
    * chosen (-1) nothing is shared.
    */
   final void shareByChannel() {
      switch(this.selectedChannel) {
      case 0:
         if(this.shareHelper.isAuthorized(this.activity, 1)) {
            this.shareToWeibo();
            if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
               this.openCommentPage();
            }

            this.finishPage();
            break;
         }

         // Not authorized yet: share is retried once authorization completes.
         this.pendingShare = true;
         // Unlike the authorized path, this branch neither opens the comment page nor finishes, so
         // the screen stays for the retry.
         this.shareToWeibo();
         break;
      case 1:
         this.shareToWechat();
         if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
            this.openCommentPage();
         }

         this.sendShareStatistics(true);
         this.finishPage();
         break;
      case 2:
         this.shareToMoments();
         if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
            this.openCommentPage();
         }

         this.sendShareStatistics(true);
         this.finishPage();
         break;
      case 3:
         this.shareToSms();
         if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
            this.openCommentPage();
         }

         this.sendShareStatistics(true);
         this.finishPage();
         break;
      case 4:
         this.shareToQq();
         if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
            this.openCommentPage();
         }

         this.finishPage();
         break;
      case 5:
         this.shareToQzone();
         if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
            this.openCommentPage();
         }

         this.finishPage();
         break;
      default:
         if("shelf".equals(this.from) || "reader".equals(this.from) || "endPage".equals(this.from)) {
            this.openCommentPage();
         }

         this.finishPage();
      }

   }

   /**
    * Maps the channel to the type name sent in statistics; QZone (5) and -1 get an empty string,
    * which stops sendShareStatistics from sending.
    */
   private String getShareType() {
      String shareType = "";
      switch(this.selectedChannel) {
      case 0:
         shareType = "weibo";
         break;
      case 1:
         shareType = "wechat";
         break;
      case 2:
         shareType = "wechat.moments";
         break;
      case 3:
         shareType = "message";
         break;
      case 4:
         shareType = "QQ";
      }

      return shareType;
   }

   /**
    * Returns sourceType unchanged when it is one of six known values and "" otherwise.
    * onCreateView sets sourceType to book_comment whenever arguments exist, so the result is
    * book_comment then and "" when there were none.
    */
   private String getShareAction() {
      String action = "";
      if("book".equals(this.sourceType)) {
         action = "book";
      } else if("book_note".equals(this.sourceType)) {
         action = "book_note";
      } else if("book_note_snapshot".equals(this.sourceType)) {
         action = "book_note_snapshot";
      } else if("book_comment".equals(this.sourceType)) {
         action = "book_comment";
      } else if("knowledge_comment".equals(this.sourceType)) {
         action = "knowledge_comment";
      } else if("knowledge".equals(this.sourceType)) {
         action = "knowledge";
      }

      return action;
   }

   /**
    * Rebuilds channelItems as six entries with ids 0 to 5 in channel order, flagging only the
    * entry whose id equals selectedId; -1 flags none. Clearing first keeps repeated calls from
    * stacking entries. The word counter is shown only when Weibo (0) is selected. Callers then
    * give the list to the adapter.
    */
   final void updateChannelList(long selectedId) {
      this.channelItems.clear();
      if(selectedId == 0L) {
         this.wordCountView.setVisibility(0);
      } else {
         this.wordCountView.setVisibility(8);
      }

      String label;
      if(selectedId == 0L) {
         label = this.getString(2131362574);
         this.channelItems.add(new PlatformItem(label, 2130838456, 0L, true));
      } else {
         label = this.getString(2131362574);
         this.channelItems.add(new PlatformItem(label, 2130838456, 0L, false));
      }

      if(selectedId == 1L) {
         label = this.getString(2131362575);
         this.channelItems.add(new PlatformItem(label, 2130838454, 1L, true));
      } else {
         label = this.getString(2131362575);
         this.channelItems.add(new PlatformItem(label, 2130838454, 1L, false));
      }

      if(selectedId == 2L) {
         label = this.getString(2131362576);
         this.channelItems.add(new PlatformItem(label, 2130838455, 2L, true));
      } else {
         label = this.getString(2131362576);
         this.channelItems.add(new PlatformItem(label, 2130838455, 2L, false));
      }

      if(selectedId == 3L) {
         label = this.getString(2131362577);
         this.channelItems.add(new PlatformItem(label, 2130838318, 3L, true));
      } else {
         label = this.getString(2131362577);
         this.channelItems.add(new PlatformItem(label, 2130838318, 3L, false));
      }

      if(selectedId == 4L) {
         label = this.getString(2131362578);
         this.channelItems.add(new PlatformItem(label, 2130838013, 4L, true));
      } else {
         label = this.getString(2131362578);
         this.channelItems.add(new PlatformItem(label, 2130838013, 4L, false));
      }

      if(selectedId == 5L) {
         label = this.getString(2131362579);
         this.channelItems.add(new PlatformItem(label, 2130838014, 5L, true));
      } else {
         label = this.getString(2131362579);
         this.channelItems.add(new PlatformItem(label, 2130838014, 5L, false));
      }

   }

   protected String buildShareUrl(int channel) {
      String url;
      if(TextUtils.isEmpty(this.spreadUrl)) {
         url = "";
      } else {
         url = this.spreadUrl;
         String sourceParam = "";
         switch(channel) {
         case 0:
            sourceParam = "sourceid=sina";
            break;
         case 1:
            sourceParam = "sourceid=weixin";
            break;
         case 2:
            sourceParam = "sourceid=pengyou";
            break;
         case 3:
            sourceParam = "sourceid=sms";
            break;
         case 4:
            sourceParam = "sourceid=QQ";
         }

         if(!TextUtils.isEmpty(sourceParam)) {
            String withSource;
            if(url.contains("?")) {
               withSource = (new StringBuilder(String.valueOf(url))).append("&").append(sourceParam).toString();
            } else {
               withSource = (new StringBuilder(String.valueOf(url))).append("?").append(sourceParam).toString();
            }

            url = (new StringBuilder(String.valueOf(withSource))).append("&appId=").append(DeviceInfo.getAppId(this.activity)).toString();
         }
      }

      return url;
   }

   /**
    * Shows the exit confirmation popup; before onCreateView creates the popup, this does nothing.
    */
   public void showShareDialog() {
      if(this.exitConfirmPopup != null) {
         this.exitConfirmPopup.show();
      }

   }

   /**
    * Appends the book tag to the input and stores the result in mMsg: input "Nice" with bookName
    * "Dune" gives "Nice// #Dune#来自#三味书屋#", and a null bookName appends "null". It then shares as a
    * link when the share URL is non-empty, else as text with image when the icon is available,
    * else as text only, each with platform code 4 and its own callback object.
    */
   protected void shareToMoments() {
      String shareUrl = this.buildShareUrl(2);
      StringBuilder message = new StringBuilder(String.valueOf(this.commentInput.getText().toString()));
      message.append("// #").append(this.bookName).append("#来自#三味书屋#");
      this.mMsg = message.toString();
      String shareTitle = this.title;
      String text = this.mMsg;
      if(!TextUtils.isEmpty(shareUrl)) {
         this.shareHelper.shareWithImage(this.activity, 4, shareTitle, text, shareUrl, this.icon, new ReviewShareRefreshG(this));
      } else if(this.isImageAvailable(this.icon)) {
         this.shareHelper.shareTextAndImage(this.activity, 4, shareTitle, text, this.icon, new ReviewShareRefreshH(this));
      } else {
         this.shareHelper.shareText(this.activity, shareTitle, text, 4, new ReviewShareRefreshI(this));
      }

   }

   /**
    * Opens the messaging app with the tagged text followed directly by the share URL as sms_body;
    * with an empty spreadUrl only the text is sent. Any exception, such as
    * ActivityNotFoundException when no app handles smsto:, shows a toast instead.
    */
   protected void shareToSms() {
      try {
         String shareUrl = this.buildShareUrl(3);
         StringBuilder message = new StringBuilder(String.valueOf(this.commentInput.getText().toString()));
         message.append("// #").append(this.bookName).append("#来自#三味书屋#");
         this.mMsg = message.toString();
         String body = (new StringBuilder(String.valueOf(this.mMsg))).append(shareUrl).toString();
         Uri uri = Uri.parse("smsto:");
         Intent intent = new Intent("android.intent.action.SENDTO", uri);
         intent.putExtra("sms_body", body);
         this.startActivity(intent);
      } catch (Exception e) {
         ToastUtil.makeText("此设备不支持短信功能，请选择其他分享方式", 0).show();
      }

   }

   /**
    * Uses the same composition and fallback as shareToMoments, with channel 4 for the URL and
    * platform code 5.
    */
   protected void shareToQq() {
      String shareUrl = this.buildShareUrl(4);
      StringBuilder message = new StringBuilder(String.valueOf(this.commentInput.getText().toString()));
      message.append("// #").append(this.bookName).append("#来自#三味书屋#");
      this.mMsg = message.toString();
      String shareTitle = this.title;
      String text = this.mMsg;
      if(!TextUtils.isEmpty(shareUrl)) {
         this.shareHelper.shareWithImage(this.activity, 5, shareTitle, text, shareUrl, this.icon, new ReviewShareRefreshJ(this));
      } else if(this.isImageAvailable(this.icon)) {
         this.shareHelper.shareTextAndImage(this.activity, 5, shareTitle, text, this.icon, new ReviewShareRefreshK(this));
      } else {
         this.shareHelper.shareText(this.activity, shareTitle, text, 5, new ReviewShareRefreshL(this));
      }

   }

   /**
    * Uses the same composition and fallback as shareToMoments, with channel 5 for the URL, which
    * leaves spreadUrl without a source tag, and platform code 6.
    */
   protected void shareToQzone() {
      String shareUrl = this.buildShareUrl(5);
      StringBuilder message = new StringBuilder(String.valueOf(this.commentInput.getText().toString()));
      message.append("// #").append(this.bookName).append("#来自#三味书屋#");
      this.mMsg = message.toString();
      String shareTitle = this.title;
      String text = this.mMsg;
      if(!TextUtils.isEmpty(shareUrl)) {
         this.shareHelper.shareWithImage(this.activity, 6, shareTitle, text, shareUrl, this.icon, new ReviewShareRefreshN(this));
      } else if(this.isImageAvailable(this.icon)) {
         this.shareHelper.shareTextAndImage(this.activity, 6, shareTitle, text, this.icon, new ReviewShareRefreshO(this));
      } else {
         this.shareHelper.shareText(this.activity, shareTitle, text, 6, new ReviewShareRefreshP(this));
      }

   }

   /**
    * Uses the same composition and fallback as shareToMoments, with channel 1 for the URL and
    * platform code 0.
    */
   protected void shareToWechat() {
      String shareUrl = this.buildShareUrl(1);
      StringBuilder message = new StringBuilder(String.valueOf(this.commentInput.getText().toString()));
      message.append("// #").append(this.bookName).append("#来自#三味书屋#");
      this.mMsg = message.toString();
      String shareTitle = this.title;
      String text = this.mMsg;
      if(!TextUtils.isEmpty(shareUrl)) {
         this.shareHelper.shareWithImage(this.activity, 0, shareTitle, text, shareUrl, this.icon, new ReviewShareRefreshQ(this));
      } else if(this.isImageAvailable(this.icon)) {
         this.shareHelper.shareTextAndImage(this.activity, 0, shareTitle, text, this.icon, new ReviewShareRefreshR(this));
      } else {
         this.shareHelper.shareText(this.activity, shareTitle, text, 0, new ReviewShareRefreshS(this));
      }

   }

   /**
    * Unlike the other channels, the link is appended to the text rather than sent as a link share.
    * The share is text with image when the icon is available and text only otherwise, with
    * platform code 1.
    */
   protected void shareToWeibo() {
      String shareUrl = this.buildShareUrl(0);
      StringBuilder message = new StringBuilder(String.valueOf(this.commentInput.getText().toString()));
      message.append("// #").append(this.bookName).append("#来自#三味书屋#");
      this.mMsg = message.toString();
      String shareTitle = this.title;
      String text = (new StringBuilder(String.valueOf(this.mMsg))).append(shareUrl).toString();
      if(!this.isImageAvailable(this.icon)) {
         this.shareHelper.shareText(this.activity, shareTitle, text, 1, new ReviewShareStatusListener(this));
      } else {
         this.shareHelper.shareTextAndImage(this.activity, 1, shareTitle, text, this.icon, new ReviewShareStatusListenerU(this));
      }

   }

   /**
    * Binds the views, reads the arguments and wires the listeners. The star images must be bound
    * before setScoreStars runs, and wordCountView before updateChannelList, because both touch
    * them.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      boolean useDefaultTitle = true;
      View view = inflater.inflate(2130903044, container, false);
      this.rootView = view;
      this.activity.getWindow().setSoftInputMode(3);
      this.commentInput = (EditText)view.findViewById(2131230782);
      this.commentInput.clearFocus();
      this.commentInput.setHint("说点什么吧!");
      this.wordCountView = (TextView)view.findViewById(2131230783);
      this.channelGrid = (GrapeGridview)view.findViewById(2131230791);
      this.sendButton = (Button)view.findViewById(2131230792);
      this.closeButton = (ImageButton)view.findViewById(2131230793);
      this.star1Image = (ImageView)view.findViewById(2131230785);
      this.star2Image = (ImageView)view.findViewById(2131230786);
      this.star3Image = (ImageView)view.findViewById(2131230787);
      this.star4Image = (ImageView)view.findViewById(2131230788);
      this.star5Image = (ImageView)view.findViewById(2131230789);
      this.commentInput.setOnClickListener(new ClearHintClickListener(this));
      this.loadingDialog = ProgressDialog2.create(this.activity, "发送中，请稍候...", new ReviewDismissNotifier(this));
      this.star1Image.setOnClickListener(new ScoreSelectListener1(this));
      this.star2Image.setOnClickListener(new ScoreSelectListener2(this));
      this.star3Image.setOnClickListener(new ScoreSelectListener3(this));
      this.star4Image.setOnClickListener(new ScoreSelectListener4(this));
      this.star5Image.setOnClickListener(new ScoreFiveClickListener(this));
      this.setScoreStars(this.score);
      this.wordCountView.setText("140");
      Bundle arguments = null;
      if(this.getArguments() != null) {
         arguments = this.getArguments();
      }

      if(arguments != null) {
         // Each value is null when its key is missing; sourceType is fixed to book_comment
         // whatever the arguments hold.
         this.icon = arguments.getString("icon");
         this.sourceType = "book_comment";
         this.bookId = arguments.getString("id");
         this.spreadUrl = arguments.getString("spreadUrl");
         this.bookName = arguments.getString("bookName");
         this.from = arguments.getString("from");
         this.refreshUrls = arguments.getStringArray("refreshUrls");
         this.title = arguments.getString("title");
      }

      // The title falls back first to bookName and then to 三味书屋, so no title with bookName "Dune"
      // gives "Dune".
      if(!TextUtils.isEmpty(this.title)) {
         useDefaultTitle = false;
      }

      if(useDefaultTitle) {
         if(TextUtils.isEmpty(this.bookName)) {
            this.title = "三味书屋";
         } else {
            this.title = this.bookName;
         }
      }

      this.addCommentWatcher(this.mMsg);
      // -1 builds the grid with no channel flagged, matching the initial value of selectedChannel.
      this.updateChannelList(-1L);
      this.channelAdapter = new PlatformAdapter(this.activity, this.channelItems);
      this.channelGrid.setAdapter(this.channelAdapter);
      this.channelGrid.setOnItemClickListener(new ChannelItemClickListener(this));
      this.sendButton.setOnClickListener(new ReviewSubmitClickListener(this));
      this.exitConfirmPopup = new ExitConfirmPopup(this, this.activity);
      this.closeButton.setOnClickListener(new ShowScoreDialogClickListener(this));
      view.setOnTouchListener(new ReviewTouchConsumer(this));
      this.shareHelper = new ShareHelper(this.activity);
      IntentFilter filter = new IntentFilter();
      filter.addAction(ShareHelper.wechatShareAction);
      // Registered here and unregistered in onDestroy; shareReceiver listens for ShareHelper's
      // WeChat share action.
      this.activity.registerReceiver(this.shareReceiver, filter);
      return view;
   }

   @Override
   public void onDestroy() {
      // Undoes the registerReceiver call made in onCreateView, so the two calls stay paired.
      this.activity.unregisterReceiver(this.shareReceiver);
      super.onDestroy();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Finishes the page when the user returns, and clears the flag so later resumes don't repeat
      // it.
      if(this.pendingRefresh) {
         this.finishPage();
         this.pendingRefresh = false;
      }

   }
}
