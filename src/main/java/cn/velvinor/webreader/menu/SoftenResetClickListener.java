/*
 * Reset button for the soften level: restores the value captured when the menu opened to config
 * and the seek bar, sets backId to 9, regenerates the softened image and re-applies the theme font
 * colour, then disables itself until the bar is released again.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;

class SoftenResetClickListener implements View.OnClickListener {
    final BgSettingMenu menu;
    private final SeekBar seekBar;
    private final Button button;

    SoftenResetClickListener(BgSettingMenu menu, SeekBar seekBar, Button button) {
        this.menu = menu;
        this.seekBar = seekBar;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        menu.setSoftenPercent(BgSettingMenu.savedSoftenPercent);
        // setProgress from code does not trigger onStopTrackingTouch, so the regeneration below is
        // done here explicitly.
        seekBar.setProgress(BgSettingMenu.savedSoftenPercent);

        ReadingJoyApp.iydSysConfig.putInt("backId", 9);
        menu.saveSoftenImage();
        menu.webReaderActivity.updateFontColor(ReaderTheme.fontColor);

        this.button.setEnabled(false);
    }
}
