package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into the target view; the other callbacks do nothing.
 */
class CoverLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookShelfAdapter owner;
    CoverLoadListener(BookShelfAdapter ar1) {
        super();
        owner = ar1;
    }

    @Override
    public void onLoadingStarted(String darg1, View arg2) {
        
    }

    @Override
    public void onLoadingComplete(String arg1, View arg2, Bitmap arg3) {
        // Only a non-empty arg1 gets the bitmap. arg2 must be an ImageView or the cast throws.
        if(!TextUtils.isEmpty(arg1)) {
            ((ImageView)arg2).setImageBitmap(arg3);
        }
    }

    @Override
    public void onLoadingFailed(String arg1, View arg2, com.nostra13.universalimageloader.core.assist.FailReason arg3) {
        
    }

    @Override
    public void onLoadingCancelled(String arg1, View arg2) {
        
    }

}
