package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BrightnessFragment fragment;

    BrightnessSeekListener(BrightnessFragment brightnessfragment) {
        fragment = brightnessfragment;
    }

    /**
     * This runs on every change, whether or not the user made it. Progress is stored as progress +
     * minBrightness, so 0 maps to the minimum, and any move switches to custom brightness.
     */
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        cn.velvinor.webreader.menu.BrightnessHelper.saveBrightness((float) progress + cn.velvinor.webreader.menu.BrightnessHelper.minBrightness);
        fragment.applyLightTheme();
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
