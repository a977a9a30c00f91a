/*
 * Handles the save-style button by undoing the panel's edits. It clears the color picker selection
 * and copies the backups taken in setupPage back into the static AppPaths style fields. It then
 * commits the backed-up button index, picture flag and text color for the current slot to the
 * customstyle preferences. Finally it refreshes the panel buttons and redraws the reader.
 */
package cn.velvinor.iyd.menu;

import android.content.SharedPreferences;
import android.view.View;

import com.velvinor.readeriyd.AppPaths;

/**
 * 样式按钮监听：恢复备份的样式并保存
 */
class SaveStyleClickListener implements View.OnClickListener {
    final ReaderCustomBgFragment owner;

    SaveStyleClickListener(ReaderCustomBgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 重置颜色选择器
        if (owner.colorPicker != null) {
            owner.colorPicker.resetSelection();
        }

        // 恢复原始样式值
        AppPaths.bgBitmap = owner.originalBgBitmap;
        AppPaths.bgColor = owner.originalBgColor;
        AppPaths.textColor = owner.originalTextColor;
        AppPaths.fontColor = owner.originalFontColor;
        AppPaths.lineColor = owner.originalLineColor;

        // 保存到 SharedPreferences
        SharedPreferences prefs = owner.activity.getSharedPreferences("customstyle", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("buttonSelectedIndex", owner.originalButtonIndex);
        editor.putBoolean("isPicBg" + ReaderCustomBgFragment.currentIndex, owner.originalIsPicBg);
        // Written from textColor after textColor has been restored above, so it stores the
        // backed-up text color.
        editor.putInt("fontColor" + ReaderCustomBgFragment.currentIndex, AppPaths.textColor);
        editor.commit();
        // Records which slot was saved last.
        ReaderCustomBgFragment.savedIndex = ReaderCustomBgFragment.currentIndex;

        owner.refreshButtons();

        // 重新绘制
        AppPaths.refreshFlag = 0;
        if (owner.readerView != null) {
            owner.readerView.setStyleChanged(true);
            owner.readerView.postInvalidate();
        }
    }
}
