package cn.velvinor.share2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ShareImageLoadListener implements com.b.a.b.a.d {
    final ShareFragment activity;

    ShareImageLoadListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    /**
     * Only this callback acts. An empty or null URI leaves the view unchanged, and the view must
     * be an ImageView.
     */
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if(!TextUtils.isEmpty(imageUri)) {
            ((ImageView)view).setImageBitmap(loadedImage);
        }

    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
