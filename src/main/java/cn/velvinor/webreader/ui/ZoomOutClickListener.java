/*
 * Click handler that shrinks the image by asking the owner to zoom by a factor of 0.8.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * 缩小图片的监听类
 * 
 */
class ZoomOutClickListener implements View.OnClickListener {
	final ZoomImageView owner;

	ZoomOutClickListener(ZoomImageView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.zoomBy(0.8f);
	}
}
