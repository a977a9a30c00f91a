/*
 * Click handler that enlarges the image by asking the owner to zoom by a factor of 1.3.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * 放大图片的监听类
 * 
 */
class ZoomInClickListener implements View.OnClickListener {
	final ZoomImageView owner;

	ZoomInClickListener(ZoomImageView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.zoomBy(1.3f);
	}
}
