/*
 * Image loader callback for the share page that acts only on completion, placing the loaded bitmap
 * into the target view. Start, failure and cancel do nothing, so a failed load leaves the view as
 * it was.
 */
package cn.velvinor.share2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ShareImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ShareFragment activity;

    ShareImageLoadListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view is cast to ImageView, so it must be one; a null or empty URI skips the update.
        if(!TextUtils.isEmpty(imageUri)) {
            ((ImageView)view).setImageBitmap(loadedImage);
        }

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
