/*
 * Turns seek bar progress into a stored brightness percentage offset by minBrightness, then
 * switches the panel to custom mode so the value takes effect at once.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class LightSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final ReaderLightFragment fragment;

    LightSeekListener(ReaderLightFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        float minBrightness = BrightnessHelper.minBrightness;
        // Progress 0 stores 5 and the maximum, 95, stores 100; fromUser is not checked, so
        // programmatic progress changes are saved too.
        BrightnessHelper.saveBrightness(minBrightness + (float)progress);
        this.fragment.applyCustomLightStyle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
