/*
 * Receives Universal Image Loader callbacks for shelf covers. Only a completed load acts: it wraps
 * the bitmap in a BitmapDrawable and sets it as the target view's background. Started, failed and
 * cancelled loads do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;


class CoverLoadListener2 implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookShelfAdapter3 adapter;

    CoverLoadListener2(BookShelfAdapter3 adapter){
        this.adapter = adapter;
    }

	@Override
	public void onLoadingStarted(String s, View view) {
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		BitmapDrawable drawable = new  BitmapDrawable(bitmap);
		view.setBackgroundDrawable(drawable);
	}

	@Override
	public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String s, View view) {
	}

}
