/*
 * Click handler that returns the owning ZoomImageView to its default zoom by calling resetZoom.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * 动作监听类
 * 
 */
class ActionClickListener implements View.OnClickListener {
	final ZoomImageView owner;

	ActionClickListener(ZoomImageView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.resetZoom();
	}
}
