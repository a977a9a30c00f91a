/*
 * Flips the light panel between system and custom brightness, reading the stored system flag to
 * decide which mode is current and applying the other one.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class LightToggleListener implements View.OnClickListener
{
    final ReaderLightFragment fragment;

    LightToggleListener(ReaderLightFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if(BrightnessHelper.isSystemLightEnabled()) {
            this.fragment.applyCustomLightStyle();
        } else {
            this.fragment.applySystemLightStyle();
        }
    }
}
