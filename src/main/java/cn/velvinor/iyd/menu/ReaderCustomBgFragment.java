/*
 * Panel for customising the reader page background. onCreateView loads preset style 9 into the
 * static AppPaths style fields, and setupPage then backs up those fields and wires the image,
 * save, reset and softness controls to small listener classes. The listeners read and change the
 * same shared state: the AppPaths fields and the customstyle SharedPreferences, where several keys
 * end in currentIndex. After each change the readerView is marked changed and redrawn. The helpers
 * use both view and activity, so they only work after onCreateView has set them.
 */
package cn.velvinor.iyd.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.XSeekBar;
import cn.velvinor.user.BitmapUtils;

import com.velvinor.reader.ReadingJoySWSW.R;
import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

/**
 * 阅读页自定义背景 Fragment
 */
public class ReaderCustomBgFragment extends BaseFragment {

    private View view;
    BookView readerView;
    ReaderActivity activity;
    /**
     * Set by refreshButtons from the app config key ReaderStyleBgPicbgPicPath plus currentIndex,
     * and decoded by applyPicBackground.
     */
    public static String picBgPath = null;
    public static String customBgDir = AppStoragePaths.bgCacheDir;
    /**
     * Five PNG paths under customBgDir, numbered 0 to 4 and built once at class load; if
     * customBgDir is null, String.valueOf turns the prefix into the text "null".
     */
    public static String customBgPath0 = new StringBuilder(String.valueOf(customBgDir)).append("custom_bg_reader_0.png").toString();
    public static String customBgPath1 = new StringBuilder(String.valueOf(customBgDir)).append("custom_bg_reader_1.png").toString();
    public static String customBgPath2 = new StringBuilder(String.valueOf(customBgDir)).append("custom_bg_reader_2.png").toString();
    public static String customBgPath3 = new StringBuilder(String.valueOf(customBgDir)).append("custom_bg_reader_3.png").toString();
    public static String customBgPath4 = new StringBuilder(String.valueOf(customBgDir)).append("custom_bg_reader_4.png").toString();
    /**
     * Softness percent read in setupPage. Because it is static, it is shared across fragment
     * instances.
     */
    static int originalSoften = 0;
    /**
     * Suffix for the isPicBg, fontColor and picture-path keys; setupPage sets it, and onCreateView
     * passes 0.
     */
    public static int currentIndex;
    /**
     * Set to currentIndex each time the save button runs.
     */
    public static int savedIndex;

    // ==========================================
    //  实例字段
    // ==========================================

    // 备份值，用于恢复
    Bitmap originalBgBitmap;
    /**
     * Backups taken in setupPage that SaveStyleClickListener writes back to AppPaths and the
     * preferences.
     */
    int originalBgColor;
    int originalTextColor;
    int originalFontColor;
    int originalLineColor;
    int originalButtonIndex;
    boolean originalIsPicBg;

    // 自定义控件
    TxtColorPickerView colorPicker;

    /**
     * commit blocks until the value is written, so it is stored before the slider listener goes on
     * to applyPicBackground.
     */
    final void saveSoftenPercent(int percent) {
        SharedPreferences prefs = activity.getSharedPreferences("customstyle", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("softenPercent", percent);
        editor.commit();
    }

    // ==========================================
    //  页面初始化
    // ==========================================
    private void setupPage(int index) {
        // Read before the slider is wired, so this keeps the softness as it was when the panel
        // opened.
        originalSoften = getSoftenPercent();
        currentIndex = index;

        // 绑定按钮事件
        ImageButton imgBtn = (ImageButton) view.findViewById(R.id.cusBgViewBtnImgButton);
        imgBtn.setOnClickListener(new PickImageClickListener(this));
        Button saveBtn = (Button) view.findViewById(R.id.cusBgViewBtnSaveStyle);
        saveBtn.setOnClickListener(new SaveStyleClickListener(this));
        // setupSoftenBar ends with refreshButtons, which reads currentIndex, so currentIndex has
        // to be assigned above first.
        setupSoftenBar();

        // 备份当前样式值
        originalBgBitmap = AppPaths.bgBitmap;
        // setupPage runs after onCreateView applies preset 9, so when the preset loads these
        // backups hold the preset values, not the style from before the panel opened.
        originalBgColor = AppPaths.bgColor;
        originalTextColor = AppPaths.textColor;
        originalFontColor = AppPaths.fontColor;
        originalLineColor = AppPaths.lineColor;

        // 读取备份的按钮选中状态和图片背景状态
        SharedPreferences prefs = activity.getSharedPreferences("customstyle", 0);
        // When nothing is stored, the default is AppStoragePaths.defaultFlag.
        originalButtonIndex = prefs.getInt("buttonSelectedIndex", AppStoragePaths.defaultFlag);
        originalIsPicBg = prefs.getBoolean("isPicBg" + currentIndex, false);
    }

    private int dpToPx(float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 28 dp at density 1.5 gives 28*1.5+0.5 = 42.5, which the
        // cast truncates to 42.
        return (int)(dp * density + 0.5f);
    }

    final void applyPicBackground() {
        SharedPreferences prefs = activity.getSharedPreferences("customstyle", 0);
        // Only a slot marked as a picture background is redrawn; otherwise the slider value is
        // saved but nothing changes on screen.
        if (prefs.getBoolean("isPicBg" + currentIndex, false)) {
            Bitmap blurred = ReaderStyles.decodeSoftenedBitmap(picBgPath, true);
            // A null decode keeps the existing background bitmap and skips the redraw.
            if (blurred != null) {
                AppPaths.bgBitmap = blurred;
                readerView.setStyleChanged(true);
                readerView.postInvalidate();
            }
        }
    }

    // ==========================================
    //  辅助方法
    // ==========================================

    /**
     * 读取已选的背景图片的模糊度
     */
    private int getSoftenPercent() {
        SharedPreferences prefs = activity.getSharedPreferences("customstyle", 0);
        // Defaults to 50 when no value has been saved.
        return prefs.getInt("softenPercent", 50);
    }

    /**
     * 初始化虚化度SeekBar
     */
    private void setupSoftenBar() {
        Button resetBtn = (Button) view.findViewById(R.id.cusBgViewChangeBarRestdefault);
        XSeekBar seekBar = (XSeekBar) view.findViewById(R.id.fontWeightBar);

        // 临时设置最大值和当前值，重置再设定一次
        seekBar.setMax(100);
        seekBar.setProgress(0);
        resetBtn.setEnabled(false);

        seekBar.setProgress(getSoftenPercent());
        seekBar.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, seekBar, resetBtn));
        resetBtn.setOnClickListener(new ResetClickListener(this, seekBar, resetBtn));
        refreshButtons();
    }

    /**
     * 判断自定义背景Fragment是否正在显示
     */
    public boolean isCustomBgShowing() {
        if (activity != null) {
            // True whenever a fragment with this tag is attached, whether or not it is visible.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("TxtReaderCustomBg");
            return fragment != null;
        }
        return false;
    }

    /**
     * 刷新各按钮的背景（文字颜色、自定义色）
     */
    public void refreshButtons() {
        SharedPreferences prefs = activity.getSharedPreferences("customstyle", 0);
        int buttonIndex = prefs.getInt("buttonSelectedIndex", AppStoragePaths.defaultFlag);

        // "图片" 按钮背景
        ImageButton imgBtn = (ImageButton) view.findViewById(R.id.cusBgViewBtnImgButton);
        boolean isPicBg = prefs.getBoolean("isPicBg" + currentIndex, false);
        if (isPicBg) {
            // The path comes from the app config rather than the customstyle prefs; if the key is
            // absent, picBgPath becomes null.
            picBgPath = ReadingJoyApp.iydSysConfig.getString("ReaderStyleBgPicbgPicPath" + currentIndex, null);
            // A pixel count, the square of a 28 dp side: at density 2 this is 56*56 = 3136.
            int iconSize = dpToPx(28.0f) * dpToPx(28.0f);
            BitmapDrawable drawable = new BitmapDrawable(imgBtn.getResources(),
                    BitmapUtils.decodeSampledFile(picBgPath, -1, iconSize));
            imgBtn.setBackgroundDrawable(drawable);
        } else {
            imgBtn.setBackgroundResource(R.drawable.selector_custom_bg);
        }

        // 文字颜色按钮
        Button currentBtn = (Button) view.findViewById(R.id.cusBgViewBtnCurrent);
        currentBtn.setBackgroundColor(AppPaths.textColor);

        // "自定义背景" 按钮
        Button customBtn = (Button) view.findViewById(R.id.cusBgViewBtnCustom);
        // Only indices 0 to 4 count as custom selections. Any other value, including the 9 that
        // onCreateView stores, shows the plain background color with no label.
        if (buttonIndex != 0 && buttonIndex != 1 && buttonIndex != 2 && buttonIndex != 3 && buttonIndex != 4) {
            // 未选中自定义背景
            customBtn.setBackgroundColor(AppPaths.bgColor);
            customBtn.setText("");
        } else {
            // 已选中自定义背景（显示"图片"）
            customBtn.setBackgroundColor(0);
            customBtn.setText("图片");
        }
    }

    /**
     * 打开系统图片选择器
     */
    public void pickImage() {
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 22 arrives with the result in the activity's onActivityResult. Any
            // exception, such as having no app to handle the intent, is swallowed and the click
            // does nothing.
            activity.startActivityForResult(intent, 22);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ReaderActivity) getActivity();
        readerView = activity.getBookView();

        if (activity == null) {
            return null;
        }

        // With a null parent, the layout_ attributes of the layout's root are not applied.
        view = activity.getLayoutInflater().inflate(R.layout.fragment_custom_bg, null);
        colorPicker = (TxtColorPickerView) view.findViewById(R.id.cusBgViewColorPicker);

        SharedPreferences prefs = activity.getSharedPreferences("customstyle", 0);

        // 应用预设样式（编号9）
        if (ReaderStyles.applyPresetStyle(activity, 9, true)) {
            // When preset 9 loads, its colors are copied into AppPaths, fontColor mirrors
            // textColor, and buttonSelectedIndex is committed as 9 before the redraw.
            AppPaths.bgBitmap = ReaderStyles.bgBitmap;
            AppPaths.bgColor = ReaderStyles.bgColor;
            AppPaths.textColor = ReaderStyles.fontColor;
            AppPaths.fontColor = AppPaths.textColor;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("buttonSelectedIndex", 9);
            editor.commit();
            if (readerView != null) {
                readerView.setStyleChanged(true);
                readerView.postInvalidate();
            }
        }

        // Runs after the preset is applied, so slot 0 is used for every per-slot key.
        setupPage(0);
        view.setOnTouchListener(new BackStackTouchListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
