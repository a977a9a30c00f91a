/*
 * Turns touch events into drag and pinch-zoom on the owner's matrix: a first finger snapshots the
 * image matrix and start point, a second switches to zoom around the midpoint, moves apply the
 * current mode, and any lift ends it.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 图片拖动和缩放的监听类
 * 
 */
class ImageTouchListener implements View.OnTouchListener {
	final ZoomImageView owner;

	ImageTouchListener(ZoomImageView owner) {
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			owner.savedMatrix.set(owner.imageView.getImageMatrix());
			owner.matrix.set(owner.savedMatrix);
			owner.startPoint.set(event.getX(), event.getY());
			owner.mode = 1; // 拖动
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			owner.oldDist = owner.spacing(event);
			// Spacing must exceed 10, which keeps the ratio on the zoom line from dividing by zero
			// or tiny values.
			if (owner.oldDist > 10f) {
				owner.matrix.set(owner.savedMatrix);
				owner.setMidPoint(owner.midPoint, event);
				owner.mode = 2; // 缩放
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			owner.mode = 0; // 无操作
			break;
		case MotionEvent.ACTION_MOVE:
			if (owner.mode == 1) {
				owner.translate(owner.matrix, event.getX() - owner.startPoint.x, event.getY() - owner.startPoint.y);
			} else if (owner.mode == 2) {
				owner.zoom(owner.matrix, owner.spacing(event) / owner.oldDist, owner.midPoint.x, owner.midPoint.y);
			}
			break;
		}
		return true;
	}
}
