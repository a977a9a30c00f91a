/*
 * Builds the bottom toolbar of an RSS article page. It inflates its layout, fills the comment,
 * share and collect counters from the host page's arguments, and picks the collect heart depending
 * on whether the article is the user's own, already saved, or neither. Click listeners in this
 * package hold a reference to the toolbar, call JavaScript in the host's web view and change the
 * toolbar's package-visible fields. Font size and night mode are read from app config when the
 * view is built, pushed to the page as JavaScript calls, and written back when they change.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.KnowledgeFavoriteSync;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.provider.sync.FeedStore;

class ArticleToolbarView extends FrameLayout {

   /**
    * Package-visible, like the other non-private fields below, so listener classes in this package
    * can reach them: TouchHideListener uses fontPanel and panelVisible, NightStyleListener uses
    * nightText and nightStyle, and FontLargestListener sets textSize.
    */
   ImageView collectIcon;
   private ImageView commentIcon;
   private ImageView shareIcon;
   private ImageView fontIcon;
   private ImageView settingIcon;
   private TextView commentCountText;
   private TextView shareCountText;
   TextView collectCountText;
   private FrameLayout shelfLayout;
   private FrameLayout settingLayout;
   private LinearLayout commentLayout;
   private LinearLayout shareLayout;
   LinearLayout fontPanel;
   private LinearLayout collectLayout;
   private LinearLayout nightToggleLayout;
   private LinearLayout bottomBar;

   private View dividerTop;
   private View dividerMiddle;
   private View dividerBottom;

   private TextView fontSmallText;
   private TextView fontNormalText;
   private TextView fontLargeText;
   private TextView fontLargestText;
   TextView nightText;

   /**
    * Numeric counters parsed from the host's arguments or from updateCounts. They stay 0 when a
    * value is missing or does not parse.
    */
   private long commentCount;
   private long shareCount;
   long collectCount;
   boolean nightStyle;
   boolean panelVisible;
   /**
    * Current font size key that applyFontSize acts on: smaller, normal, larger or largest. It is
    * read from config key rss_text_size, with normal as the default.
    */
   String textSize;
   /**
    * Article id from the host's id argument. It is null when the host has no arguments.
    */
   String articleId;

   private View rootDivider;
   /**
    * Host page whose arguments, activity and web view every bind step and listener uses.
    */
   final WebRssRead read;

   public ArticleToolbarView(WebRssRead r, Context context) {
      super(context);
      read = r;
      // initView must run after read is assigned, because each bind step reads read.arguments,
      // read.getActivity() or read.webView.
      initView(context);
   }

   /**
    * 绑定视图
    */

   private void bindDividers(View rootView) {
      dividerTop = rootView.findViewById(R.id.top_cut_off_rule);
      dividerMiddle = rootView.findViewById(R.id.middle_cut_off_rule);
      dividerBottom = rootView.findViewById(R.id.bottom_cut_off_rule);
      rootDivider = rootView.findViewById(R.id.divider);
      dividerTop.setBackgroundResource(R.drawable.button_seperator);
      dividerMiddle.setBackgroundResource(R.drawable.button_seperator);
      dividerBottom.setBackgroundResource(R.drawable.button_seperator);
      rootDivider.setBackgroundResource(R.drawable.button_seperator);
   }

   /**
    * 初始化视图
    */
   private void initView(Context context) {
      // Clears any earlier children so a repeat call leaves only the freshly inflated layout.
      removeAllViews();
      View rootView = View.inflate(context, R.layout.layout_article_toolbar, null);
      if (rootView != null) {
         commentLayout = (LinearLayout)rootView.findViewById(R.id.comment_layout);
         shareLayout = (LinearLayout)rootView.findViewById(R.id.share_layout);
         collectLayout = (LinearLayout)rootView.findViewById(R.id.collect_layout);
         shelfLayout = (FrameLayout)rootView.findViewById(R.id.shelf_layout);
         settingLayout = (FrameLayout)rootView.findViewById(R.id.setting_layout);
         nightToggleLayout = (LinearLayout)rootView.findViewById(R.id.night_setting_layout);
         bottomBar = (LinearLayout)rootView.findViewById(R.id.bottom_bar);
         bottomBar.setBackgroundResource(R.drawable.bottom_bar_bg);
         // articleId must be set before bindCountViews, which looks the article up in FeedStore to
         // pick the heart icon.
         if (read.arguments != null) {
            articleId = read.arguments.getString("id");
         }
         // bindCountViews and bindFontPanel rely on the comment, share, collect, shelf, setting
         // and night layouts found above.
         bindDividers(rootView);
         bindCountViews(rootView);
         bindFontPanel(rootView);
         // A touch anywhere on the root closes the font panel, and the listener does not consume
         // the event.
         rootView.setOnTouchListener(new TouchHideListener(this));
         addView(rootView);
      }
   }

   /**
    * 计数器绑定
    */
   private void bindCountViews(View rootView) {
      commentCountText = (TextView)rootView.findViewById(R.id.comment_count_text);
      shareCountText = (TextView)rootView.findViewById(R.id.share_count_text);
      collectCountText = (TextView)rootView.findViewById(R.id.collect_count_text);
      collectIcon = (ImageView)rootView.findViewById(R.id.collect_icon);
      commentIcon = (ImageView)rootView.findViewById(R.id.comment_icon);
      shareIcon = (ImageView)rootView.findViewById(R.id.share_icon);
      fontIcon = (ImageView)rootView.findViewById(R.id.font_icon);
      settingIcon = (ImageView)rootView.findViewById(R.id.settings_icon);
      commentLayout.setBackgroundResource(R.drawable.left_pressed_selector);
      shareLayout.setBackgroundResource(R.drawable.left_pressed_selector);
      collectLayout.setBackgroundResource(R.drawable.left_pressed_selector);
      shelfLayout.setBackgroundResource(R.drawable.left_pressed_selector);
      settingLayout.setBackgroundResource(R.drawable.left_pressed_selector);
      commentLayout.setOnClickListener(new CommentClickListener(this));
      shareLayout.setOnClickListener(new ShareClickListener(this));
      collectLayout.setOnClickListener(new CollectClickListener(this));
      shelfLayout.setOnClickListener(new VisibilityToggleListener(this));
      settingLayout.setOnClickListener(new ActionClickListener(this));
      commentCountText.setTextColor(read.getActivity().getResources().getColor(R.color.dark_dark_1));
      shareCountText.setTextColor(read.getActivity().getResources().getColor(R.color.dark_dark_1));
      collectCountText.setTextColor(read.getActivity().getResources().getColor(R.color.dark_dark_1));
      // The shown strings and the numeric counts come from separate argument keys, so a label may
      // be formatted differently from its parsed number.
      if (read.arguments != null) {
         commentCountText.setText(read.arguments.getString("commentsStr"));
         shareCountText.setText(read.arguments.getString("shareStr"));
         collectCountText.setText(read.arguments.getString("collectionStr"));
         // The parses run in order inside one try. If comments fails, share and collection are not
         // parsed and keep 0; a missing argument also lands in the catch.
         try {
            commentCount = Long.parseLong(read.arguments.getString("comments"));
            shareCount = Long.parseLong(read.arguments.getString("share"));
            collectCount = Long.parseLong(read.arguments.getString("collection"));
         } catch (Exception e) {
         }
      }
      // An own post cannot be collected, so its collect area is disabled with a greyed heart. A
      // saved post shows the pressed heart, and any other post gets the selector heart so presses
      // show.
      if (FeedStore.getInstance().isPostOwnedByUser(articleId)) {
         collectLayout.setEnabled(false);
         collectIcon.setBackgroundResource(R.drawable.heart_disabled);
      } else if (FeedStore.getInstance().isPostSaved(articleId)) {
         // A saved article counts at least its own save: a parsed or missing count of 0 becomes 1.
         if (collectCount == 0) {
            collectCount = 1;
         }
         collectIcon.setBackgroundResource(R.drawable.v6_heart_pressed);
      } else {
         collectIcon.setBackgroundResource(R.drawable.v6_heart_selector);
      }
      commentIcon.setBackgroundResource(R.drawable.v6_comment);
      shareIcon.setBackgroundResource(R.drawable.v6_share_selector);
      fontIcon.setBackgroundResource(R.drawable.v6_font_selector);
      settingIcon.setBackgroundResource(R.drawable.theme);
   }

   /**
    * 字体设置面板绑定
    */
   private void bindFontPanel(View rootView) {
      panelVisible = false;
      fontPanel = (LinearLayout)rootView.findViewById(R.id.font_settings_panel);
      fontSmallText = (TextView)rootView.findViewById(R.id.font_smaller_text);
      fontNormalText = (TextView)rootView.findViewById(R.id.font_normal_text);
      fontLargeText = (TextView)rootView.findViewById(R.id.font_larger_text);
      fontLargestText = (TextView)rootView.findViewById(R.id.font_largest_text);
      nightText = (TextView)rootView.findViewById(R.id.night_text);
      // Each option gets its own StateListDrawable with fresh drawables. applyFontSize, called at
      // the end of this method, then sets every option's background again from the stored size.
      fontSmallText.setBackgroundDrawable(createPressedDrawable(read.getActivity().getResources().getDrawable(R.drawable.font_unpress_bg),
            read.getActivity().getResources().getDrawable(R.drawable.font_press_bg)));
      fontNormalText.setBackgroundDrawable(createPressedDrawable(read.getActivity().getResources().getDrawable(R.drawable.font_unpress_bg),
            read.getActivity().getResources().getDrawable(R.drawable.font_press_bg)));
      fontLargeText.setBackgroundDrawable(createPressedDrawable(read.getActivity().getResources().getDrawable(R.drawable.font_unpress_bg),
            read.getActivity().getResources().getDrawable(R.drawable.font_press_bg)));
      fontLargestText.setBackgroundDrawable(createPressedDrawable(read.getActivity().getResources().getDrawable(R.drawable.font_unpress_bg),
            read.getActivity().getResources().getDrawable(R.drawable.font_press_bg)));
      // Night mode and font size persist in app config, so the panel reopens with the last choice.
      nightStyle = ReadingJoyApp.iydSysConfig.getBoolean("rss_night_style", false);
      textSize = ReadingJoyApp.iydSysConfig.getString("rss_text_size", "normal");
      fontSmallText.setOnClickListener(new FontSmallerClickListener(this));
      fontNormalText.setOnClickListener(new FontNormalClickListener(this));
      fontLargeText.setOnClickListener(new FontLargerClickListener(this));
      fontLargestText.setOnClickListener(new FontLargestListener(this));
      nightToggleLayout.setOnClickListener(new NightStyleListener(this));
      // Without a web view, neither the page style nor the label background and text are set here,
      // so nightText keeps its layout defaults.
      if (read.webView != null) {
         if (nightStyle) {
            read.webView.loadUrl("javascript:styleMode('nightStyle')");
            nightText.setBackgroundResource(R.drawable.font_press_bg);
            nightText.setText("\u5f00");
         } else {
            read.webView.loadUrl("javascript:styleMode('dayStyle')");
            nightText.setBackgroundResource(R.drawable.font_unpress_bg);
            nightText.setText("\u5173");
         }
      }
      // Pushes the stored size to the page and highlights its option.
      applyFontSize();
   }

   /**
    * 删除文章
    *
    * @param articleId 文章ID
    */
   final void deleteFavorite(String articleId) throws org.json.JSONException {
      // The post is removed locally first, then its deletion is recorded for cloud sync. A
      // JSONException goes to the caller.
      FeedStore.getInstance().removePost(articleId);
      CloudSyncDao.getInstance().markDeleted(articleId);
   }

   /**
    * 同步
    */
   final void syncCloud() {
      // Creates a new sync object on the host activity for each call.
      new KnowledgeFavoriteSync(read.getActivity()).startSync();
   }

   /**
    * 应用字体
    */
   final void applyFontSize() {
      // All four options are reset first, so at most one ends up highlighted.
      fontSmallText.setBackgroundResource(R.drawable.font_unpress_bg);
      fontNormalText.setBackgroundResource(R.drawable.font_unpress_bg);
      fontLargeText.setBackgroundResource(R.drawable.font_unpress_bg);
      fontLargestText.setBackgroundResource(R.drawable.font_unpress_bg);
      // Each branch sends setFont with its key to the page if there is a web view, highlights its
      // option and writes the key back to rss_text_size. Example: textSize larger runs
      // setFont('larger'), highlights fontLargeText and stores larger. A null, empty or unknown
      // value matches no branch, leaving all four options unhighlighted and config unchanged.
      if (!TextUtils.isEmpty(textSize) && textSize.equals("smaller")) {
         if (read.webView != null) {
            read.webView.loadUrl("javascript:setFont('smaller')");
         }
         fontSmallText.setBackgroundResource(R.drawable.font_press_bg);
         ReadingJoyApp.iydSysConfig.putString("rss_text_size", "smaller");
      } else if (!TextUtils.isEmpty(textSize) && textSize.equals("normal")) {
         if (read.webView != null) {
            read.webView.loadUrl("javascript:setFont('normal')");
         }
         fontNormalText.setBackgroundResource(R.drawable.font_press_bg);
         ReadingJoyApp.iydSysConfig.putString("rss_text_size", "normal");
      } else if (!TextUtils.isEmpty(textSize) && textSize.equals("larger")) {
         if (read.webView != null) {
            read.webView.loadUrl("javascript:setFont('larger')");
         }
         fontLargeText.setBackgroundResource(R.drawable.font_press_bg);
         ReadingJoyApp.iydSysConfig.putString("rss_text_size", "larger");
      } else if (!TextUtils.isEmpty(textSize) && textSize.equals("largest")) {
         if (read.webView != null) {
            read.webView.loadUrl("javascript:setFont('largest')");
         }
         fontLargestText.setBackgroundResource(R.drawable.font_press_bg);
         ReadingJoyApp.iydSysConfig.putString("rss_text_size", "largest");
      }
   }

   /**
    * 更新计数器
    *
    * @param collectText  收藏数量
    * @param commentText  评论数量
    * @param shareText    分享数量
    * @param collectCount 收藏显示文字
    */
   public void updateCounts(String articleId, String articleTitle, String collectText, String commentText, String shareText, String collectCount) {
      // The labels take the given strings. collectCountText shows the collectCount parameter,
      // while the numeric collect count is parsed from collectText.
      commentCountText.setText(commentText);
      shareCountText.setText(shareText);
      collectCountText.setText(collectCount);
      // Parsing stops at the first failure. If collectText is not a number, the share and comment
      // counts keep their old values, while the labels are already updated.
      try {
         this.collectCount = Long.parseLong(collectText);
         this.shareCount = Long.parseLong(shareText);
         this.commentCount = Long.parseLong(commentText);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public StateListDrawable createPressedDrawable(Drawable unPressed, Drawable pressed) {
      // StateListDrawable uses the first state set that matches, so the empty set, which matches
      // any state, must come last. The pressed image shows only while the view is both pressed and
      // enabled.
      StateListDrawable ld = new StateListDrawable();
      ld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
      ld.addState(new int[]{}, unPressed);
      return ld;
   }

   public void setCollectText(String collectText) {
      // Changes only the label; collectCount keeps its value.
      collectCountText.setText(collectText);
   }
}
