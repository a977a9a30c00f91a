/*
 * Empty handler that makes the content layout clickable, so taps there never reach the root touch
 * listener that closes the panel.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class BrightnessEmptyClickListener implements View.OnClickListener {
    final BrightnessFragment fragment;

    BrightnessEmptyClickListener(BrightnessFragment brightnessfragment) {
        fragment = brightnessfragment;
    }

    public void onClick(View view) {
    }
}
