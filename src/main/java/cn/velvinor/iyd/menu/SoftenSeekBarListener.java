/*
 * Acts only when a slider drag ends: it saves the progress, lets the fragment redraw a picture
 * background using that progress, and enables the reset button. Progress changes during the drag
 * are ignored.
 */
package cn.velvinor.iyd.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.ui.XSeekBar;

/**
 * 虚化度SeekBar监听：拖动结束时应用
 */
class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final Button confirmButton;
    private final XSeekBar seekBar;
    final ReaderCustomBgFragment owner;

    SoftenSeekBarListener(ReaderCustomBgFragment owner, XSeekBar seekBar, Button confirmButton) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the XSeekBar passed at construction rather than the callback argument; both are
        // the same view when setupSoftenBar does the wiring.
        owner.saveSoftenPercent(this.seekBar.getProgress());
        owner.applyPicBackground();
        confirmButton.setEnabled(true);
    }
}
