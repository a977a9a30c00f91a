/*
 * Forwards a click on the image button to the owning fragment's pickImage, which opens the gallery
 * picker.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * 选择背景图按钮监听
 */
class PickImageClickListener implements View.OnClickListener {
    final ReaderCustomBgFragment owner;

    PickImageClickListener(ReaderCustomBgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.pickImage();
    }
}
