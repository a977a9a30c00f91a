/*
 * Builds the font menu shared by the reader and the note editor. type, read from the arguments in
 * onCreate, picks which settings keys are read and written and which view receives a new text
 * size. onCreateView binds the preset size buttons, fills the font list, colours the labels and
 * wires the free-size seek bar. The list adapter is published through FontMenuRegistry so
 * FontListRefresher can update it after a download, and onDestroy clears it. Download replies
 * reach FontDownloadHandler through the handler field.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.webreader.menu.style.TextStyle;
import cn.velvinor.webreader.ui.NoteEditorFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontSettingsFragment extends BaseFragment {

    /**
     * Names of the three fixed list entries, in order. Index 0 is the system default with an empty
     * path. Indices 1 and 2 are the downloadable fonts whose names FontDownloadHandler and
     * FontListRefresher match.
     */
    private static final String[] FONT_NAMES = new String[]{
            "系统默认", "方正兰亭黑", "方正新书宋"
    };

    private Button fontSizeBtn1;
    private Button fontSizeBtn2;
    private Button fontSizeBtn3;
    private Button fontSizeBtn4;
    private Button fontSizeBtn5;
    private Button fontSizeBtn6;
    private LinearLayout sizePanel;
    SeekBar sizeSeekBar;
    List fontItems = null;
    HttpRequester fontLoader;
    WebReaderActivity readerActivity;
    TextView sizeLabel;
    FontListAdapter fontAdapter = null;
    // 0 for the reader, otherwise the note editor
    int type = 0;
    private LinearLayout touchPanel;
    private TextView fontLabel;
    private ListView fontListView;
    private LinearLayout fontListContainer;
    /**
     * Equals the message code that FontDownloadHandler handles.
     */
    private final int msgDownloadFont = 999;
    /**
     * Created with the fragment, so it exists before setupFontList hands it to HttpRequester.
     */
    private Handler handler = new FontDownloadHandler(this);

    /**
     * Maps seek-bar progress 0 to 100 onto zoom 5 to 55 in steps of 0.5. For example, progress 19
     * gives 19 * 0.5 + 5 = 14.5.
     */
    public static float convertProgressToZoom(float progress) {
        return (float) ((double) progress * 0.5D + 5.0D);
    }

    /**
     * Inverse of convertProgressToZoom, truncated toward zero. Zoom 14.5 gives (14.5 - 5) * 2 =
     * 19, and zoom 14.7 gives 19.4, cast to 19.
     */
    final int convertZoomToProgress(float zoom) {
        return (int) ((zoom - 5.0F) * 2.0F);
    }

    private void bindViews(View view) {
        if (view != null) {
            this.fontSizeBtn1 = (Button) view.findViewById(R.id.font_size_1);
            this.fontSizeBtn2 = (Button) view.findViewById(R.id.font_size_2);
            this.fontSizeBtn3 = (Button) view.findViewById(R.id.font_size_3);
            this.fontSizeBtn4 = (Button) view.findViewById(R.id.font_size_4);
            this.fontSizeBtn5 = (Button) view.findViewById(R.id.font_size_5);
            this.fontSizeBtn6 = (Button) view.findViewById(R.id.font_size_6);
            // Only buttons 1, 2, 3 and 6 are shown. Buttons 4 and 5 still get listeners and can
            // still be selected by index 3 or 4.
            this.fontSizeBtn6.setVisibility(View.VISIBLE);
            this.fontSizeBtn4.setVisibility(View.GONE);
            this.fontSizeBtn5.setVisibility(View.GONE);
            // Listeners and the saved selection come after all six fields are found, since both
            // use every button.
            this.bindButtonListeners();
            this.restoreFontSizeSelection();
        }
    }

    private void setupFontList(View view) {
        this.fontListView = (ListView) view.findViewById(R.id.font_list);
        this.fontLabel = (TextView) view.findViewById(R.id.vanch_menu_sections_font_label);
        this.fontListContainer = (LinearLayout) view.findViewById(R.id.font_list_container);
        this.fontListContainer.setVisibility(View.VISIBLE);
        // A rebuilt view discards the old list so entries are not added twice.
        if (this.fontItems != null) {
            this.fontItems.clear();
            this.fontItems = null;
        }

        this.fontLoader = new HttpRequester(this.activity, this.handler);
        this.fontItems = new ArrayList();
        FontItem systemFont = new FontItem(this);
        systemFont.name = FONT_NAMES[0];
        systemFont.path = "";
        this.fontItems.add(systemFont);
        FontItem lantingHeiFont = new FontItem(this);
        lantingHeiFont.name = FONT_NAMES[1];
        // A font already on disk gets its local file path; otherwise its path holds the download
        // URL.
        if ((new File(AppStoragePaths.fontDownloadDir + "fzlth.TTF")).exists()) {
            lantingHeiFont.path = AppStoragePaths.fontDownloadDir + "fzlth.TTF";
        } else {
            lantingHeiFont.path = "http://fonts.example/mobile/reader/bs/getFont?fontid=3";
        }

        this.fontItems.add(lantingHeiFont);
        FontItem xinShuSongFont = new FontItem(this);
        xinShuSongFont.name = FONT_NAMES[2];
        if ((new File(AppStoragePaths.fontDownloadDir + "fzst_GBK.ttf")).exists()) {
            xinShuSongFont.path = AppStoragePaths.fontDownloadDir + "fzst_GBK.ttf";
        } else {
            xinShuSongFont.path = "http://fonts.example/mobile/reader/bs/getFont?fontid=2";
        }

        this.fontItems.add(xinShuSongFont);
        // Every regular file ending in .ttf, in any case, in fontShareDir is added after the fixed
        // three, named by its file name. A null listing adds nothing.
        File[] fontFiles = (new File(AppStoragePaths.fontShareDir)).listFiles();
        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; ++i) {
                if (fontFiles[i].isFile() && fontFiles[i].getPath().toLowerCase().endsWith(".ttf")) {
                    FontItem customFont = new FontItem(this);
                    customFont.name = fontFiles[i].getName();
                    customFont.path = fontFiles[i].getPath();
                    this.fontItems.add(customFont);
                }
            }
        }

        this.fontAdapter = new FontListAdapter(this, this.fontItems);
        // Published so FontListRefresher can reach this adapter; onDestroy registers null.
        FontMenuRegistry.register(this.fontAdapter);
        this.fontListView.setAdapter(this.fontAdapter);
        this.fontListView.setOnItemClickListener(new FontItemClickListener(this));
    }

    /**
     * type 0 stores the level through ReaderConfig and any other type under
     * Note_FontSizeButtonNum, matching loadFontSizeIndex.
     */
    final void saveFontSizeIndex(int index) {
        if (this.type == 0) {
            ReaderConfig.setTextSizeLevel(index);
        } else {
            ReadingJoyApp.iydSysConfig.putInt("Note_FontSizeButtonNum", index);
        }
    }

    /**
     * Clears all six buttons, then selects the one for index 0 to 5; any other index leaves none
     * selected.
     */
    final void selectFontSizeButton(int index) {
        this.fontSizeBtn1.setSelected(false);
        this.fontSizeBtn2.setSelected(false);
        this.fontSizeBtn3.setSelected(false);
        this.fontSizeBtn4.setSelected(false);
        this.fontSizeBtn5.setSelected(false);
        this.fontSizeBtn6.setSelected(false);
        switch (index) {
            case 0:
                this.fontSizeBtn1.setSelected(true);
                break;
            case 1:
                this.fontSizeBtn2.setSelected(true);
                break;
            case 2:
                this.fontSizeBtn3.setSelected(true);
                break;
            case 3:
                this.fontSizeBtn4.setSelected(true);
                break;
            case 4:
                this.fontSizeBtn5.setSelected(true);
                break;
            case 5:
                this.fontSizeBtn6.setSelected(true);
        }

    }

    private int loadFontSizeIndex() {
        // The note editor falls back to index 1, the second button, when nothing is saved.
        return this.type == 0 ? ReaderConfig.getTextSizeLevel() : ReadingJoyApp.iydSysConfig.getInt("Note_FontSizeButtonNum", 1);
    }

    private void applyTextColor() {
        // Reader mode 1 uses grey-blue text and any other mode white. This needs sizeLabel and
        // fontLabel, so it runs only after both are bound.
        if (WebReaderActivity.getReaderMode() == 1) {
            this.sizeLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontSizeBtn1.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontSizeBtn2.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontSizeBtn3.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontSizeBtn4.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontSizeBtn5.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
            this.fontSizeBtn6.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
        } else {
            this.sizeLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontSizeBtn1.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontSizeBtn2.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontSizeBtn3.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontSizeBtn4.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontSizeBtn5.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.fontSizeBtn6.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        }

    }

    public static void saveFontUrl(String url) {
        ReadingJoyApp.iydSysConfig.putString("Reader_FontUrl", url);
    }

    /**
     * Fallback for loadFontUrl when no URL has been saved.
     */
    public static String defaultFontUrl() {
        return "";
    }

    final float loadTextZoom() {
        // The reader falls back to the medium TextStyle size and notes to 14.5, which
        // convertZoomToProgress turns into progress 19.
        return this.type == 0 ? ReadingJoyApp.iydSysConfig.getFloat("Reader_TextZoom", TextStyle.getMedium(this.readerActivity).textSize) : ReadingJoyApp.iydSysConfig.getFloat("Note_TextZoom", 14.5F);
    }

    private void restoreFontSizeSelection() {
        this.selectFontSizeButton(this.loadFontSizeIndex());
    }

    private void bindButtonListeners() {
        this.fontSizeBtn1.setOnClickListener(new FontSizeClickListener(this));
        this.fontSizeBtn2.setOnClickListener(new FontSizeClickListener(this));
        this.fontSizeBtn3.setOnClickListener(new FontSizeClickListener(this));
        this.fontSizeBtn4.setOnClickListener(new FontSizeClickListener(this));
        this.fontSizeBtn5.setOnClickListener(new FontSizeClickListener(this));
        this.fontSizeBtn6.setOnClickListener(new FontSizeClickListener(this));
    }

    /**
     * Switches between preset buttons 1 to 3 and the free-size panel. Opening moves the seek bar
     * to the stored zoom, and closing resets the label. It needs sizePanel and sizeSeekBar, which
     * are bound at the end of onCreateView.
     */
    final void toggleSizePanel() {
        if (this.sizePanel.getVisibility() == View.GONE) {
            this.sizePanel.setVisibility(View.VISIBLE);
            this.fontSizeBtn1.setVisibility(View.GONE);
            this.fontSizeBtn2.setVisibility(View.GONE);
            this.fontSizeBtn3.setVisibility(View.GONE);
            this.sizeLabel.setText("字体大小  " + this.sizeSeekBar.getProgress() + "/100");
            this.sizeSeekBar.setProgress(this.convertZoomToProgress(this.loadTextZoom()));
        } else {
            this.sizePanel.setVisibility(View.GONE);
            this.fontSizeBtn1.setVisibility(View.VISIBLE);
            this.fontSizeBtn2.setVisibility(View.VISIBLE);
            this.fontSizeBtn3.setVisibility(View.VISIBLE);
            this.sizeLabel.setText("字体大小");
        }

    }

    public static String loadFontUrl() {
        return ReadingJoyApp.iydSysConfig.getString("Reader_FontUrl", defaultFontUrl());
    }

    /**
     * Saves the converted zoom before applying it, so loadTextZoom returns it next time. For
     * example, progress 20 stores 15.0.
     */
    final void applyTextZoom(float progress) {
        if (this.type == 0) {
            float zoom = convertProgressToZoom(progress);
            ReadingJoyApp.iydSysConfig.putFloat("Reader_TextZoom", zoom);
            if (this.readerActivity != null) {
                this.readerActivity.setTextZoom(zoom);
                this.readerActivity.readerView.refresh();
            }
        } else {
            // progress is reused here to hold the converted zoom.
            progress = convertProgressToZoom(progress);
            ReadingJoyApp.iydSysConfig.putFloat("Note_TextZoom", progress);
            // The note editor is looked up as fragment_note first, then fragment_member_note; if
            // neither exists, the value is only saved.
            NoteEditorFragment noteFragment = (NoteEditorFragment) activity.getFragment("fragment_note");
            if (noteFragment != null) {
                noteFragment.setTextSize(progress);
            } else {
                NoteEditorFragment memberNoteFragment = (NoteEditorFragment) activity.getFragment("fragment_member_note");
                if (memberNoteFragment != null) {
                    memberNoteFragment.setTextSize(progress);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readerActivity stays null under any other activity, and applyTextZoom then only saves
        // the reader zoom.
        if (this.activity instanceof WebReaderActivity) {
            this.readerActivity = (WebReaderActivity) this.activity;
        }

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // type must be set here, before onCreateView, because the view setup reads it.
            this.type = arguments.getInt("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_font_settings1, container, false);
        // Bound before applyTextColor, which colours it.
        this.sizeLabel = (TextView) view.findViewById(R.id.vanch_menu_sections_font_sizes_label);
        this.bindViews(view);
        this.setupFontList(view);
        // Runs after setupFontList because it colours fontLabel, which setupFontList binds.
        this.applyTextColor();
        // The list is still built and registered; for type 1 it is only hidden.
        if (this.type == 1) {
            this.fontListContainer.setVisibility(View.GONE);
        }

        this.touchPanel = (LinearLayout) view.findViewById(R.id.touch_panel);
        this.touchPanel.setOnTouchListener(new MenuTouchListener(this));
        this.sizePanel = (LinearLayout) view.findViewById(R.id.sizePanel);
        this.sizeSeekBar = (SeekBar) view.findViewById(R.id.sizeSeekBar);
        // A maximum of 100 gives the 5 to 55 zoom range of convertProgressToZoom.
        this.sizeSeekBar.setMax(100);
        this.sizeSeekBar.setOnSeekBarChangeListener(new TextZoomSeekListener(this));
        view.setOnTouchListener(new MenuRootTouchListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registry so a download that finishes later no longer updates this fragment's
        // adapter.
        FontMenuRegistry.register(null);
    }

}
