/*
 * Forwards clicks on the picture button to BgSettingMenu.pickImage, which opens the gallery
 * picker.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {
    final BgSettingMenu menu;

    PickImageClickListener(BgSettingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.pickImage();
    }
}
