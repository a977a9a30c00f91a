/*
 * Builds the header panel shown above the shelf from an inflated layout. It has a member entry, a
 * sync area and a shelf panel, each with its own click listener that receives this view.
 * refreshStatus updates the member red point from a config flag and the subscription state, and
 * sets the title to either the configured shelf name or the current tag. switchUser changes the
 * tag in UserSession and drives the shared ComBinedBookShelfView instance through a reset and a
 * reload.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.user.UserSession;

import java.util.HashMap;
import java.util.Map;

public class ShelfHeaderView2 extends FrameLayout {
    Handler handler;
    View memberRedPoint;
    private LinearLayout bottomLayout;
    private RelativeLayout memberEntry;
    ImageView iconView;
    private Map extras = new HashMap();
    Context mContext;
    RelativeLayout syncLayout;
    private TextView hintText;
    LinearLayout shelfPanel;
    private TextView userNameText;

    public ShelfHeaderView2(Context context) {
        super(context);
        this.mContext = context;
        initViews(context);
    }

    /**
     * Edit mode is cleared before updateEditState, so the update sees the non-edit state. The
     * reload comes after the tag is set, so the loader reads the new tag.
     */
    final void switchUser(String u) {
        UserSession.setCurSelTag(u);
        ComBinedBookShelfView.instance.resetState();
        ComBinedBookShelfView.instance.editMode = false;
        ComBinedBookShelfView.instance.updateEditState();
        ComBinedBookShelfView.instance.reload(true);
        MemberBookUtil.sendMemberRefresh(this.mContext, false);
    }

    /**
     * Caps the username width so that the title fits beside the buttons. For example, if the
     * screen is 1080 px wide and dpToPx returns 63, 60 and 57 for 21, 20 and 19: W2 = 127; (1080 -
     * 127) * 5 = 4765; 4765 / 8 = 595 in integer division; 595 - 57 - 60 = 478.
     */
    private void adjustTitleWidth() {
        if (this.mContext != null) {
            // Initialization runs first so that dpToPx and the screen width have values to work
            // from.
            AppInitializer.init(this.mContext);
            int W2 = 64 + AppInitializer.dpToPx(21);
            int buttonPadding = AppInitializer.dpToPx(20);
            int layoutPadding = AppInitializer.dpToPx(19);
            // Multiplying by 5 before dividing by 8 avoids losing precision to integer truncation
            // before the scaling.
            int leftWidth = (AppInitializer.getScreenWidth() - W2) * 5;
            leftWidth /= 8;
            leftWidth -= layoutPadding;
            leftWidth -= buttonPadding;
            if (this.userNameText != null) {
                this.userNameText.setMaxWidth(leftWidth);
            }
        }
    }

    public void initViews(Context context) {
        View view = View.inflate(context, 2130903231, null);
        this.memberEntry = (RelativeLayout) view.findViewById(R.id.panel_member_layout);
        this.hintText = (TextView) view.findViewById(R.id.bookshelf_member_hint_text);
        this.shelfPanel = (LinearLayout) view.findViewById(R.id.shelf_pager_layout2);
        this.iconView = (ImageView) view.findViewById(R.id.qb_px_shelftab_icon);
        this.hintText.setTextColor(getResources().getColor(2131296473));
        this.userNameText = (TextView) view.findViewById(R.id.qb_px_username);
        // This must run after userNameText is found, or the null check inside it skips setting the
        // width.
        adjustTitleWidth();
        this.syncLayout = (RelativeLayout) view.findViewById(R.id.boshelf_bottom_sync_layout);
        this.memberRedPoint = view.findViewById(R.id.red_point_img);
        this.bottomLayout = (LinearLayout) view.findViewById(R.id.bookshelf_bottom_layout);
        // Each listener gets this view, so it can reach the shared fields such as the handler, the
        // context and the views.
        this.memberEntry.setOnClickListener(new MemberEntryClickListener(this));
        this.syncLayout.setOnClickListener(new SyncClickListener(this));
        this.shelfPanel.setOnClickListener(new ShelfPanelClickListener(this));
        this.iconView.setBackgroundDrawable(this.mContext.getResources().getDrawable(2130837641));
        this.memberEntry.setBackgroundColor(this.mContext.getResources().getColor(2131296341));
        this.syncLayout.setBackgroundColor(this.mContext.getResources().getColor(2131296340));
        this.shelfPanel.setBackgroundColor(this.mContext.getResources().getColor(2131296340));
        this.userNameText.setTextColor(this.mContext.getResources().getColor(2131296314));
        this.userNameText.setText(new CloudSettingsManager(context).getShelfName());
        addView(view);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onPause() {
    }

    public void refreshStatus() {
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. The red point shows only while the
        // config flag is true and the user has no subscription.
        if (!ReadingJoyApp.iydSysConfig.getBoolean("showMemberShelfRedPoint", true) || SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            this.memberRedPoint.setVisibility(8);
        } else {
            this.memberRedPoint.setVisibility(0);
        }
        String userName = UserSession.getCurSelTag();
        // When the tag equals this resource string, the title shows the shelf name stored in cloud
        // settings; any other tag is shown as it is.
        if (userName.equals(this.mContext.getResources().getString(2131361967))) {
            this.userNameText.setText(new CloudSettingsManager(this.mContext).getShelfName());
        } else {
            this.userNameText.setText(userName);
        }
    }

    public void onDestroy() {
    }
}
