/*
 * Applies the soften level only when the user releases the seek bar; the progress and start
 * callbacks do nothing, so dragging has no effect until release.
 */
package cn.velvinor.webreader.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.ReaderLog;

class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BgSettingMenu menu;
    private final SeekBar seekBar;
    private final Button button;

    SoftenSeekBarListener(BgSettingMenu menu, SeekBar seekBar, Button button) {
        this.menu = menu;
        this.seekBar = seekBar;
        this.button = button;
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onStopTrackingTouch(SeekBar bar) {
        // Reads the bar captured at construction, the same one passed in as bar.
        menu.setSoftenPercent(seekBar.getProgress());
        // Setting backId to 9 and regenerating the softened file happen together; the logged path
        // is null when no file was written.
        ReadingJoyApp.iydSysConfig.putInt("backId", 9);
        String result = menu.saveSoftenImage();
        ReaderLog.debug("file=" + result);
        button.setEnabled(true);
        // Re-applies the stored font colour, 0 if unset, after the reset button is enabled.
        int font = ReadingJoyApp.iydSysConfig.getInt("fontColor", 0);
        ReaderTheme.applyFontColor(menu.webReaderActivity, font);
        menu.webReaderActivity.updateFontColor(font);
    }
}
