/*
 * Switches the brightness panel between system and custom brightness on each click, choosing the
 * opposite of BrightnessHelper's current mode.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class BrightnessToggleListener implements View.OnClickListener {
    final BrightnessFragment fragment;

    BrightnessToggleListener(BrightnessFragment brightnessfragment) {
        fragment = brightnessfragment;
    }

    public void onClick(View view) {
        if (cn.velvinor.webreader.menu.BrightnessHelper.isSystemLightEnabled()) {
            fragment.applyLightTheme();
        } else {
            fragment.applyDarkTheme();
        }
    }
}
