/*
 * Receives image-loader callbacks for a shelf book cover and reacts only to successful loads;
 * start, failure and cancellation do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class CoverLoadListener3 implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookShelfAdapter4 adapter;

    CoverLoadListener3(BookShelfAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The bitmap is applied only when the image URI is non-empty; the target view must be an
        // ImageView, or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(s)) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {

    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
