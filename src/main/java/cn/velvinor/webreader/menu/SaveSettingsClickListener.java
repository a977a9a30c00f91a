/*
 * Save action for the background menu: commits any open colour picker, writes the menu's fields
 * back to config, promotes the temporary image, and applies the result to the reader.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;

import java.io.File;

class SaveSettingsClickListener implements View.OnClickListener {
    final BgSettingMenu menu;

    SaveSettingsClickListener(BgSettingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (WebColorPickerView.instance != null) {
            WebColorPickerView.instance.commitColor();
        }
        ReadingJoyApp.iydSysConfig.putInt("backId", menu.backId);
        ReadingJoyApp.iydSysConfig.putBoolean("isPicBg", menu.usePicBg);
        ReadingJoyApp.iydSysConfig.putBoolean("isSet", menu.isSet);
        ReadingJoyApp.iydSysConfig.putInt("fontColor", menu.fontColor);
        File file = new File(AppStoragePaths.tmpCustomBgImageFile);
        // The staged file replaces the real background only when backId is 9 and the temporary
        // file exists.
        if (menu.backId == 9 && file.exists()) {
            menu.copyFile(AppStoragePaths.tmpCustomBgImageFile, AppStoragePaths.customBgImageFile);
        }
        // Runs after config and image are saved, so the preview buttons, theme statics and reader
        // refresh all read the saved values.
        menu.applyBackground(true);
        ReaderTheme.bgColor = menu.savedBackColor;
        ReaderTheme.fontColor = menu.fontColor;
        ReaderTheme.applyFontColor(menu.webReaderActivity, menu.fontColor);
        menu.webReaderActivity.updateFontColor(menu.fontColor);
        if (menu.webReaderActivity.readerView != null) {
            menu.webReaderActivity.readerView.refreshTheme();
        }
    }
}
