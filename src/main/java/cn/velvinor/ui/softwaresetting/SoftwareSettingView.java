/*
 * Builds the software settings tab. init inflates the layout and fetches the cloud settings
 * manager, then initViews finds each control, attaches this package's listener classes and shows
 * values read from the manager or UserSession. Most settings follow one pattern: a package-private
 * field holds the current value, a listener changes it, and a refresh method redraws the paired
 * on/off icons or button colors and writes the value back to the manager. The listeners read and
 * write these fields directly, so their visibility and names are part of that contract.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.tabview.util.DateFormatter;
import cn.velvinor.user.GrapeGridview;
import cn.velvinor.user.UserSession;

public class SoftwareSettingView extends BaseTabView {
    /**
     * Built once when the class loads by appending the file name straight onto coverCacheDir; no
     * separator is inserted, so the path is only correct if that directory string already ends
     * with one.
     */
    public static final String customBgPath = new StringBuilder(String
            .valueOf(AppStoragePaths.coverCacheDir)).append("shelf_custom_bg.png")
            .toString();
    private RelativeLayout bottomTabLayout;
    private TextView headerText;
    private TextView syncStateText;
    Button modernButton;
    Button socialButton;
    /**
     * Null until init assigns it; every init helper and refresh method dereferences it, so none of
     * them may run before that assignment.
     */
    CloudSettingsManager cloudManager = null;
    public GrapeGridview gridView = null;
    private Button autoButton;
    private Button wifiButton;
    private Button manualButton;
    private TextView networkOptionText;
    private ImageView webIcon;
    private ImageView shelfIcon;
    private ImageView syncOnIcon;
    private ImageView syncOffIcon;
    ImageView autoSyncOnIcon;
    ImageView autoSyncOffIcon;
    ImageView soundOnIcon;
    ImageView soundOffIcon;

    /**
     * Current bookshelf style, set by initCloudModeButtons and by the modern and social listeners,
     * which also save it.
     */
    BookshelfStyle cloudMode;
    /**
     * AutoNetworkListener sets "auto"; refreshNetworkMode recognizes "auto", "wifi" and "manual"
     * and also has to cope with null or any other string loaded from the manager.
     */
    String networkMode;
    private ImageView updateOnIcon;
    private ImageView updateOffIcon;
    private ImageButton viewModeButton;
    private ImageButton syncButton;
    private ImageButton autoSyncButton;
    private ImageButton soundButton;
    private ImageButton updateButton;

    /**
     * Assigned in init, so it refers to the most recently initialized view.
     */
    private static SoftwareSettingView instance;
    private LinearLayout lastSyncLayout;
    /**
     * Listeners use this context for colors and the update manager, and BottomTabClickListener
     * casts it to IydBaseActivity.
     */
    Context mContext;

    /**
     * Toggle states mirrored from storage: autoSyncOn from isUpdateStartLogo, syncOn from
     * isAuthority, loginOn from UserSession.isSoundSetOpen and updateOn from isWifiUpdateOnly.
     */
    boolean autoSyncOn;
    boolean syncOn;
    /**
     * Written both by initLastSyncRow and by CloudTimeHandler.
     */
    TextView lastSyncText;
    EntryPosition viewMode;
    boolean loginOn;
    boolean updateOn;
    boolean initDone = false;

    /**
     * Uses Handler's no-argument constructor, so its messages run on the looper of the thread that
     * constructs this view, where CloudTimeHandler touches the widgets.
     */
    Handler mHandler = new CloudTimeHandler(this);


    /**
     * mContext is assigned before init because every helper reads colors and drawables through it.
     */
    public SoftwareSettingView(Context context, Bundle bundle) {
        super(context, bundle);
        mContext = context;
        init();
    }

    // Pressed and selected states share the "down" background
    private StateListDrawable createStateDrawable(int selectRes, int downRes) {
        StateListDrawable selectedBg = new StateListDrawable();
        Drawable normalDrawable = mContext.getResources().getDrawable(
                selectRes);
        Drawable downDrawable = mContext.getResources().getDrawable(downRes);
        selectedBg.addState(new int[] { android.R.attr.state_pressed },
                downDrawable);
        selectedBg.addState(new int[] { android.R.attr.state_selected },
                downDrawable);
        // The empty state set matches every state, so it has to be added last: StateListDrawable
        // uses the first matching entry, and an earlier catch-all would hide the pressed and
        // selected looks.
        selectedBg.addState(new int[0], normalDrawable);
        return selectedBg;
    }

    final void refreshViewModeIcons(EntryPosition mode) {
        // The shelf icon background is reset on every call; a mode other than SHELF or WEB leaves
        // both visibilities as they were.
        this.shelfIcon.setBackgroundResource(2130838261);
        if (mode == EntryPosition.SHELF) {
            this.webIcon.setVisibility(View.GONE);
            this.shelfIcon.setVisibility(View.VISIBLE);
        } else if (mode == EntryPosition.WEB) {
            this.webIcon.setVisibility(View.VISIBLE);
            this.shelfIcon.setVisibility(View.GONE);
        }
    }

    private void initCloudModeButtons() {
        this.modernButton = ((Button) findViewById(R.id.view_modern));
        this.socialButton = ((Button) findViewById(R.id.view_social));
        this.modernButton.setOnClickListener(new ModernClickListener(this));
        this.socialButton.setOnClickListener(new SocialClickListener(this));

        // If the stored style is neither MODERN nor SOCIAL, neither button is selected and both
        // keep their layout colors.
        this.cloudMode = this.cloudManager.getBookshelfStyle();
        if (this.cloudMode == BookshelfStyle.MODERN) {
            this.modernButton.setSelected(true);
            this.socialButton.setSelected(false);
            // Color 2131296314 marks the chosen button and 2131296311 the other, the same pair the
            // style listeners and refreshNetworkMode use.
            this.modernButton.setTextColor(mContext.getResources().getColor(2131296314));
            this.socialButton.setTextColor(mContext.getResources().getColor(2131296311));
        } else if (this.cloudMode == BookshelfStyle.SOCIAL) {
            this.modernButton.setSelected(false);
            this.socialButton.setSelected(true);
            this.socialButton.setTextColor(mContext.getResources().getColor(2131296314));
            this.modernButton.setTextColor(mContext.getResources().getColor(2131296311));
        }
    }

    private void initViewSwitch() {
        this.webIcon = ((ImageView) findViewById(R.id.iv_web_on));
        this.shelfIcon = ((ImageView) findViewById(R.id.iv_shelf_on));
        this.viewModeButton = ((ImageButton) findViewById(R.id.btn_view));
        this.viewModeButton.setOnClickListener(new ViewModeToggleListener(this));

        this.viewMode = this.cloudManager.getEntryPosition();
        refreshViewModeIcons(this.viewMode);
    }

    private void initSyncToggle() {
        this.syncOnIcon = ((ImageView) findViewById(R.id.iv_cloud_sync_on));
        this.syncOffIcon = ((ImageView) findViewById(R.id.iv_cloud_sync_off));
        this.syncButton = ((ImageButton) findViewById(R.id.btn_cloud_sync));

        // refreshSyncState also writes syncOn back to the manager, so this first call stores the
        // value that was just read.
        this.syncOn = this.cloudManager.isAuthority();
        refreshSyncState();
        this.syncButton.setOnClickListener(new SyncToggleListener(this));
    }

    final void refreshSyncState() {
        this.syncOnIcon.setBackgroundResource(2130838261);
        if (this.syncOn) {
            this.syncOnIcon.setVisibility(View.VISIBLE);
            this.syncOffIcon.setVisibility(View.GONE);
            // The label relies on syncStateText, which initViews finds before it calls
            // initSyncToggle.
            this.syncStateText.setText(2131362197);
        } else {
            this.syncOnIcon.setVisibility(View.GONE);
            this.syncOffIcon.setVisibility(View.VISIBLE);
            this.syncStateText.setText(2131362198);
        }
        this.cloudManager.setAuthority(this.syncOn);
    }

    final void refreshNetworkMode() {
        // A null mode skips everything, including the save; an unrecognized string changes no
        // colors or text but is still passed to setCloudOption.
        if (this.networkMode != null) {
            if ("auto".equals(this.networkMode)) {
                this.autoButton.setTextColor(mContext.getResources().getColor(
                        2131296314));
                this.wifiButton.setTextColor(mContext.getResources().getColor(
                        2131296311));
                this.manualButton.setTextColor(mContext.getResources().getColor(
                        2131296311));
                this.networkOptionText.setText(2131362191);
            } else if ("wifi".equals(this.networkMode)) {
                this.autoButton.setTextColor(mContext.getResources().getColor(
                        2131296311));
                this.wifiButton.setTextColor(mContext.getResources().getColor(
                        2131296314));
                this.manualButton.setTextColor(mContext.getResources().getColor(
                        2131296311));
                this.networkOptionText.setText(2131362192);
            } else if ("manual".equals(this.networkMode)) {
                this.autoButton.setTextColor(mContext.getResources().getColor(
                        2131296311));
                this.wifiButton.setTextColor(mContext.getResources().getColor(
                        2131296311));
                this.manualButton.setTextColor(mContext.getResources().getColor(
                        2131296314));
                this.networkOptionText.setText(2131362193);
            }
            this.cloudManager.setCloudOption(this.networkMode);
        }
    }

    private void initNetworkButtons() {
        this.autoButton = ((Button) findViewById(R.id.network_auto));
        this.wifiButton = ((Button) findViewById(R.id.network_wifi));
        this.manualButton = ((Button) findViewById(R.id.network_manual));
        this.networkOptionText = ((TextView) findViewById(R.id.network_option));
        // All three start in the unselected color, so refreshNetworkMode only has to highlight
        // one; with an unrecognized mode none is highlighted.
        this.autoButton.setTextColor(mContext.getResources().getColor(2131296311));
        this.wifiButton.setTextColor(mContext.getResources().getColor(2131296311));
        this.manualButton.setTextColor(mContext.getResources().getColor(2131296311));
        this.autoButton.setOnClickListener(new AutoNetworkListener(this));
        this.wifiButton.setOnClickListener(new WifiNetworkListener(this));
        this.manualButton.setOnClickListener(new ManualNetworkListener(this));

        this.networkMode = this.cloudManager.getCloudOption();
        refreshNetworkMode();
    }

    private void initLastSyncRow() {
        this.lastSyncLayout = (LinearLayout) findViewById(R.id.last_sync_layout);
        this.lastSyncLayout.setBackgroundDrawable(createStateDrawable(
                2130837504, 2130838225));
        this.lastSyncText = (TextView) findViewById(R.id.last_sync_text);

        // Zero means no time has been stored and shows the alternate string; otherwise the prefix
        // is followed by the relative date, the same format CloudTimeHandler writes.
        long saveTime = ReadingJoyApp.iydSysConfig.getLong(
                "cloud_now_time", 0L);
        if (saveTime != 0L) {
            this.lastSyncText.setText(new StringBuilder(String.valueOf(this.context
                    .getResources().getString(2131362514)))
                    .append(DateFormatter.formatRelativeDate(saveTime))
                    .toString());
        } else {
            this.lastSyncText.setText(this.context.getResources().getString(
                    2131362515));
        }
        this.lastSyncLayout.setOnClickListener(new LastSyncClickListener(this));
    }

    /**
     * Saves only the current autoSyncOn value, so callers must update the field first, as
     * ShelfToggleListener does.
     */
    final void saveAutoSync() {
        this.cloudManager.setUpdateStartLogo(this.autoSyncOn);
    }

    private void initAutoSync() {
        this.autoSyncOnIcon = ((ImageView) findViewById(R.id.iv_auto_sync_on));
        this.autoSyncOffIcon = ((ImageView) findViewById(R.id.iv_auto_sync_off));
        this.autoSyncButton = ((ImageButton) findViewById(R.id.btn_auto_sync));

        // refreshAutoSync loads the flag from the manager and saveAutoSync then writes the same
        // value back.
        this.autoSyncButton.setOnClickListener(new ShelfToggleListener(this));
        refreshAutoSync();
        saveAutoSync();
    }

    private void refreshAutoSync() {
        // Unlike refreshSyncState and refreshUpdate, this reads the manager instead of using the
        // field, which is why ShelfToggleListener sets the icons itself rather than calling it.
        this.autoSyncOn = this.cloudManager.isUpdateStartLogo();
        this.autoSyncOnIcon.setBackgroundResource(2130838261);
        if (this.autoSyncOn) {
            this.autoSyncOnIcon.setVisibility(View.VISIBLE);
            this.autoSyncOffIcon.setVisibility(View.GONE);
        } else {
            this.autoSyncOnIcon.setVisibility(View.GONE);
            this.autoSyncOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initLogin() {
        this.soundButton = ((ImageButton) findViewById(R.id.btn_sound));
        this.soundOnIcon = ((ImageView) findViewById(R.id.iv_sound_on));
        this.soundOffIcon = ((ImageView) findViewById(R.id.iv_sound_off));

        // loginOn is loaded before LoginToggleListener is attached, so the first click inverts the
        // stored setting.
        refreshLogin();
        this.soundButton.setOnClickListener(new LoginToggleListener(this));
    }

    private void refreshLogin() {
        this.loginOn = UserSession.isSoundSetOpen();
        this.soundOnIcon.setBackgroundResource(2130838261);
        if (this.loginOn) {
            this.soundOnIcon.setVisibility(View.VISIBLE);
            this.soundOffIcon.setVisibility(View.GONE);
        } else {
            this.soundOnIcon.setVisibility(View.GONE);
            this.soundOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initUpdate() {
        this.updateButton = ((ImageButton) findViewById(R.id.btn_update));
        this.updateOnIcon = ((ImageView) findViewById(R.id.iv_update_on));
        this.updateOffIcon = ((ImageView) findViewById(R.id.iv_update_off));

        this.updateOn = this.cloudManager.isWifiUpdateOnly();
        refreshUpdate();
        this.updateButton.setOnClickListener(new UpdateToggleListener(this));
    }

    final void refreshUpdate() {
        this.updateOnIcon.setBackgroundResource(2130838261);
        if (this.updateOn) {
            this.updateOnIcon.setVisibility(View.VISIBLE);
            this.updateOffIcon.setVisibility(View.GONE);
        } else {
            this.updateOnIcon.setVisibility(View.GONE);
            this.updateOffIcon.setVisibility(View.VISIBLE);
        }
        // Saving happens on every refresh, including the first call from initUpdate, which
        // rewrites the value just loaded.
        this.cloudManager.setWifiUpdateOnly(this.updateOn);
    }

    final void closeUpdateAppWifi() {
        UpdateMgr.getInstance(this.mContext).closeUpdateAppWifi();
    }

    final void startUpdateCheck() {
        // Command 102 is the value UpdateCallback.checkUpdateResult checks for; the IMEI, client
        // version code and update cache directory are sent with it.
        UpdateCallback callback = new UpdateCallback(this);
        String imei = DeviceInfo.getImei(this.context);
        int versionCode = DeviceInfo.getClientVersionCode(this.context);
        UpdateMgr.getInstance(this.context).openUpdateAppWifi(
                102, imei, versionCode,
                AppStoragePaths.updateCacheDir, callback);
    }

    private void initViews() {
        this.headerText = ((TextView) findViewById(R.id.header_text));
        this.syncStateText = ((TextView) findViewById(R.id.tv_state));
        this.bottomTabLayout = ((RelativeLayout) findViewById(R.id.custom_bottom_tab));

        this.headerText.setTextColor(mContext.getResources().getColor(2131296311));
        this.headerText.setBackgroundResource(2130838360);
        this.bottomTabLayout.setBackgroundDrawable(createStateDrawable(
                2130837504, 2130838225));
        this.bottomTabLayout.setOnClickListener(new BottomTabClickListener(this));
        // cloudManager must be set before these run, and syncStateText is found above before
        // initSyncToggle uses it.
        initCloudModeButtons();
        initViewSwitch();
        initNetworkButtons();
        initLastSyncRow();
        initAutoSync();
        initSyncToggle();
        initLogin();
        initUpdate();
    }

    @Override
    public void refreshTab() {
    }

    public void init() {
        rootView = (ViewGroup) View.inflate(this.context, 2130903265,
                null);
        instance = this;
        // Every init helper reads settings from this manager, so it is fetched before initViews.
        this.cloudManager = CloudSyncManager.getReadyInstance()
                .getModeSync();
        initViews();
        // Marked loaded only after every control has been found and wired.
        setLoaded(true);
    }

    @Override
    public void onResume() {
    }
}
