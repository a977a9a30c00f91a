/*
 * Builds the reader's text panel: size tabs, a text-size seek bar and a font list, with font
 * download replies routed to DownloadHandler. onCreateView inflates the layout and calls
 * refreshSettings, which loads the stored size and calls applyTheme. applyTheme first runs
 * initViews to find views, build the font list and attach listeners, then styles them, and only
 * after that is the saved tab selected. Size tabs store a level in ReaderConfig, apply a preset
 * through the static fontSettings and ask BookView to redraw.
 */
package cn.velvinor.iyd.menu;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.iyd.ReaderFontSettings;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.ui.XSeekBar;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextSettingsFragment extends BaseFragment {
    /**
     * Seek bar values in the units of ReaderConfig.getTextSize; refreshSettings and applySetting
     * always set both fields to the same value.
     */
    int currentProgress;
    int savedProgress;
    boolean initialized = false;
    /**
     * Labels for the three fixed font entries built in initViews; the third equals the name
     * DownloadHandler rewrites to.
     */
    private static final String[] fontNames = {"\u7cfb\u7edf\u9ed8\u8ba4", "\u65b9\u6b63\u5170\u4ead\u9ed1",
            "\u65b9\u6b63\u65b0\u4e66\u5b8b"};
    private View view;
    private ListView fontList;
    /**
     * Rebuilt on every initViews call; the old list is cleared first, so an adapter still holding
     * it sees it empty.
     */
    List fontItems = null;
    private TextView fontLabel;
    private TextView sizeLabel;
    HttpRequester downloadService;
    /**
     * Same value as the message DownloadHandler handles.
     */
    private final int downloadMessage = 999;
    FontAdapter fontAdapter = null;
    /**
     * Created at field initialisation and handed to each new HttpRequester in initViews.
     */
    private Handler handler = new DownloadHandler(this);
    ReaderActivity activity;
    BookView bookView;
    TextView progressLabel;
    Button tabButtonOne, tabButtonTwo, tabButtonThree, tabButtonFour;
    private Button tabButtonFive;
    LinearLayout footerLayout;
    private LinearLayout contentLayout;
    XSeekBar textSeekBar;
    private ReaderFontSettings settings;
    /**
     * Static, so it is shared by all instances. initViews replaces it each time and applyTextSize
     * creates it when null, but onTabSelected uses it as it is.
     */
    private static ReaderFontSettings fontSettings;

    /**
     * Centres the new thumb on the default thumb's bounds, clamping a negative top to 0; below API
     * 14 nothing changes. With default bounds left 10 and right 50 and a 20 px drawable, left is
     * (10+50-20)/2 = 20 and right is 40.
     */
    private void setThumbDrawable(XSeekBar seekBar, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 14) {
            Rect bounds = seekBar.defaultThumb.getBounds();
            if (bounds.top < 0) {
                bounds.top = 0;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int left = (bounds.left + bounds.right - width) / 2;
            int top = (bounds.top + bounds.bottom - height) / 2;
            drawable.setBounds(new Rect(left, top, left + width, top + height));
            seekBar.setThumb(drawable);
            seekBar.setThumbOffset(0);
        }
    }


    /**
     * Clears all five tabs, then selects one: 0 to 3 map to the first four buttons and 5 to the
     * fifth; 4 or any other value leaves none selected.
     */
    final void selectTab(int selected) {
        tabButtonOne.setSelected(false);
        tabButtonTwo.setSelected(false);
        tabButtonThree.setSelected(false);
        tabButtonFour.setSelected(false);
        tabButtonFive.setSelected(false);
        switch (selected) {
            case 0:
                tabButtonOne.setSelected(true);
                break;
            case 1:
                tabButtonTwo.setSelected(true);
                break;
            case 2:
                tabButtonThree.setSelected(true);
                break;
            case 3:
                tabButtonFour.setSelected(true);
                break;
            case 5:
                tabButtonFive.setSelected(true);
        }
    }

    /**
     * Levels 0 to 3 reset the progress to that level's preset size and apply the preset. Any other
     * level, such as 5 for the fifth tab, is stored without changing sizes. The redraw comes last
     * so BookView picks up the new settings.
     */
    final void onTabSelected(int selected) {
        selectTab(selected);
        ReaderConfig.setTextSizeLevel(selected);

        switch (selected) {
            case 0:
                applySetting(0);
                fontSettings.applySmall();
                break;
            case 1:
                applySetting(1);
                fontSettings.applyMedium();
                break;
            case 2:
                applySetting(2);
                fontSettings.applyLarge();
                break;
            case 3:
                applySetting(3);
                fontSettings.applyExtraLarge();
                break;
            default:
                applySetting(selected);
        }
        refresh();
    }

    /**
     * Out-of-range levels leave settings and both progress values unchanged; the preset size is
     * truncated to an int.
     */
    private void applySetting(int level) {
        if ((level >= 0) && (level <= 3)) {
            settings = new ReaderFontSettings(activity);
            currentProgress = ((int) settings.getLevelTextSize(level));
            savedProgress = currentProgress;
        }
    }

    /**
     * Order matters: applyTheme sets the seek bar from savedProgress and calls initViews, which
     * assigns the buttons selectTab needs.
     */
    final void refreshSettings() {
        float textSize = getTextSizeValue();
        currentProgress = (int)textSize;
        savedProgress = (int)textSize;
        applyTheme();
        selectTab(ReaderConfig.getTextSizeLevel());
    }

    private void applyTheme() {
        int color;
        Drawable icon;
        if (ReaderConfig.getColorTheme(activity) == 1) {
            color = ReaderMenuFragment.colorGray;
            icon = getActivity().getResources().getDrawable(R.drawable.ic_sub_dm_text_size_n);
        } else {
            color = ReaderMenuFragment.colorWhite;
            icon = getActivity().getResources().getDrawable(R.drawable.ic_sub_dm_text_size_ad);
        }

        // Must run before the styling below, because it assigns the button, footer and seek bar
        // fields used here.
        initViews();
        tabButtonOne.setBackgroundResource(R.drawable.tab_line_whole_selector);
        tabButtonTwo.setBackgroundResource(R.drawable.ic_cut_line);
        tabButtonThree.setBackgroundResource(R.drawable.ic_cut_line);
        tabButtonFour.setBackgroundResource(R.drawable.ic_cut_line);
        tabButtonFive.setBackgroundResource(R.drawable.tab_line_halfler_selector);
        footerLayout.setBackgroundResource(R.drawable.tab_line_whole_selector);

        tabButtonOne.setTextColor(color);
        tabButtonTwo.setTextColor(color);
        tabButtonThree.setTextColor(color);
        tabButtonFour.setTextColor(color);
        // The fourth tab is hidden in every theme.
        tabButtonFour.setVisibility(View.GONE);
        tabButtonFive.setTextColor(color);
        sizeLabel.setTextColor(color);
        fontLabel.setTextColor(color);


        // The icon takes the old progress drawable's bounds so it draws in the same place.
        icon.setBounds(textSeekBar.getProgressDrawable().getBounds());
        textSeekBar.setProgressDrawable(icon);

        setThumbDrawable(textSeekBar, this.getResources().getDrawable(R.drawable.ic_icon_02));

        // Setting 0 first means the second call moves the seek bar whenever savedProgress is
        // non-zero, even if it already held that value.
        textSeekBar.setProgress(0);
        textSeekBar.setProgress(savedProgress);
        textSeekBar.setMax(100);
    }

    private void initViews() {
        tabButtonOne = ((Button)view.findViewById(R.id.settings_font_1));
        tabButtonTwo = ((Button)view.findViewById(R.id.settings_font_2));
        tabButtonThree = ((Button)view.findViewById(R.id.settings_font_3));
        tabButtonFour = ((Button)view.findViewById(R.id.settings_font_4));
        tabButtonFive = ((Button)view.findViewById(R.id.settings_font_5));
        fontList = ((ListView)view.findViewById(R.id.settings_font_list));

        int color = ReaderConfig.getColorTheme(activity) == 1 ? ReaderMenuFragment.colorGray : ReaderMenuFragment.colorWhite;
        tabButtonOne.setTextColor(color);
        tabButtonTwo.setTextColor(color);
        tabButtonThree.setTextColor(color);
        tabButtonFour.setTextColor(color);
        tabButtonFive.setTextColor(color);

        progressLabel = ((TextView)view.findViewById(R.id.settings_font_text));
        textSeekBar = ((XSeekBar)view.findViewById(R.id.settings_font_seekBar));
        footerLayout = ((LinearLayout)view.findViewById(R.id.settings_font_tabs));

        // A new HttpRequester and a new shared fontSettings are made on every call, replacing
        // earlier ones.
        downloadService = new HttpRequester(getActivity(), this.handler);
        fontSettings = new ReaderFontSettings(activity);
        if (fontItems != null) {
            fontItems.clear();
            fontItems = null;
        }

        fontItems = new ArrayList();

        FontItem item1= new FontItem(this);

        // The first entry has an empty path. The next two use the file in fontDownloadDir when it
        // exists and a remote address otherwise.
        item1.name = fontNames[0];
        item1.fontPath = "";
        fontItems.add(item1);

        FontItem item2= new FontItem(this);
        item2.name = fontNames[1];
        if (new File(AppStoragePaths.fontDownloadDir + "fzlth.TTF").exists())
            item2.fontPath = (AppStoragePaths.fontDownloadDir + "fzlth.TTF");
        else
            item2.fontPath = "http://fonts.example/mobile/reader/bs/getFont?fontid=3";
        fontItems.add(item2);

        FontItem item3= new FontItem(this);
        item3.name = fontNames[2];
        if (new File(AppStoragePaths.fontDownloadDir + "fzst_GBK.ttf").exists())
            item3.fontPath = (AppStoragePaths.fontDownloadDir + "fzst_GBK.ttf");
        else
            item3.fontPath = "http://fonts.example/mobile/reader/bs/getFont?fontid=2";
        fontItems.add(item3);

        File path = new File(AppStoragePaths.fontShareDir);

        // listFiles returns null when the directory is missing or unreadable, leaving only the
        // three fixed entries. Subdirectories are skipped and the .ttf check ignores case.
        File [] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++){
                if (files[i].isFile()){
                    if(files[i].getPath().toLowerCase().endsWith(".ttf")){
                        FontItem item= new FontItem(this);
                        item.name = files[i].getName();
                        item.fontPath = files[i].getPath();
                        fontItems.add(item);
                    }
                }
            }
        }

        fontAdapter = new FontAdapter(this, fontItems);
        // Published through MenuAdapterHolder here and cleared again in onDestroy.
        MenuAdapterHolder.setAdapter(fontAdapter);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new FontItemClickListener(this));

        tabButtonOne.setOnClickListener(new TabOneClickListener(this));
        tabButtonTwo.setOnClickListener(new TabTwoClickListener(this));
        tabButtonThree.setOnClickListener(new TabThreeClickListener(this));
        tabButtonFour.setOnClickListener(new TabFourClickListener(this));
        tabButtonFive.setOnClickListener(new TabFiveClickListener(this));

        textSeekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this));
    }

    /**
     * Levels 0 to 3 apply their preset and ignore size; only level 5 stores size; any other level
     * does nothing.
     */
    final void applyTextSize(float size)
    {
        if (fontSettings == null)
            fontSettings = new ReaderFontSettings(activity);
        switch (ReaderConfig.getTextSizeLevel())
        {
            case 0:
                fontSettings.applySmall();
                break;
            case 1:
                fontSettings.applyMedium();
                break;
            case 2:
                fontSettings.applyLarge();
                break;
            case 3:
                fontSettings.applyExtraLarge();
                break;
            case 5:
                ReaderConfig.setTextSize(size);
                break;
        }

    }

    final void refresh()
    {
        // Marks the view for refresh and schedules a redraw, and does nothing without a BookView;
        // postInvalidate may be called from any thread.
        if (bookView != null)
        {
            bookView.setNeedRefresh(true);
            bookView.postInvalidate();
        }
    }

    public boolean isFontDialogShowing()
    {
        // True while the activity's support fragment manager holds a fragment tagged
        // TxtReaderFont.
        return getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderFont") != null;
    }

    public float getTextSizeValue()
    {
        return ReaderConfig.getTextSize();
    }

    public void setTextSize(float textSize)
    {
        ReaderConfig.setTextSize(textSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.activity = (ReaderActivity) getActivity();

        this.bookView = activity.getBookView();

        this.settings = new ReaderFontSettings(activity);

        if (getActivity() == null) {
            return null;
        }
        // Inflated without a parent; the fragment framework attaches the returned view.
        view = getActivity().getLayoutInflater().inflate(R.layout.setting_font_layout, null);

        sizeLabel = (TextView)view.findViewById(R.id.settings_font_size);
        fontLabel = (TextView)view.findViewById(R.id.settings_font_label);
        contentLayout = (LinearLayout)view.findViewById(R.id.settings_font_content);
        contentLayout.setBackgroundResource(R.drawable.bg_round_corner_bottom);

        contentLayout.setOnTouchListener(new ContentTouchListener(this));

        refreshSettings();

        view.setOnTouchListener(new RootTouchListener(this));

        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the holder so it no longer keeps this fragment's adapter.
        MenuAdapterHolder.setAdapter(null);
    }
}
