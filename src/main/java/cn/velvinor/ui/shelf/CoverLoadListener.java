/*
 * Image loader callback that puts a loaded cover bitmap into the target ImageView and ignores
 * start, failure and cancel.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class CoverLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookShelfAdapter owner;
    CoverLoadListener(BookShelfAdapter adapter) {
        super();
        owner = adapter;
    }

    /**
     * Nothing changes on the view when loading starts.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a non-empty imageUri gets the bitmap. view must be an ImageView or the cast throws.
        if(!TextUtils.isEmpty(imageUri)) {
            ((ImageView)view).setImageBitmap(loadedImage);
        }
    }

    /**
     * Failure and cancellation leave the view showing whatever image it already had.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        
    }

}
