/*
 * Click handler that flips the owner's fill-or-crop flag, then calls applyFillMode so the new
 * value takes effect.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * 图片填充/裁剪模式的切换的监听类
 * 
 */
class ToggleClickListener implements View.OnClickListener {
	final ZoomImageView owner;

	ToggleClickListener(ZoomImageView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.fillMode = !owner.fillMode;
		owner.applyFillMode();
	}
}
