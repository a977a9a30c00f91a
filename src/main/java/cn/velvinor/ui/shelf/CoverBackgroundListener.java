/*
 * Image loader callback that sets a loaded bitmap as the target view's background; start, failure
 * and cancel do nothing, so the view keeps its current background.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class CoverBackgroundListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookShelfAdapter2 mAdapter;

    CoverBackgroundListener(BookShelfAdapter2 adapter) {
        super();
        mAdapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imagePath, View view) {
        
    }

    @Override
    public void onLoadingComplete(String imagePath, View view, Bitmap bitmap) {
        // Any View works here, not only an ImageView; the BitmapDrawable is built without
        // resources, so it uses the default density.
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void onLoadingFailed(String imagePath, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
        
    }

    @Override
    public void onLoadingCancelled(String imagePath, View view) {
        
    }
    
}
