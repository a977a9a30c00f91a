package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Sets the loaded bitmap as the view's background; the other callbacks do nothing.
 */
class CoverBackgroundListener implements com.b.a.b.a.d {

    final BookShelfAdapter2 mAdapter;

    CoverBackgroundListener(BookShelfAdapter2 adapter) {
        super();
        mAdapter = adapter;
    }

    @Override
    public void a(String imagePath, View view) {
        
    }

    @Override
    public void a(String imagePath, View view, Bitmap bitmap) {
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void a(String imagePath, View view, com.b.a.b.a.a_2 reason) {
        
    }

    @Override
    public void b(String imagePath, View view) {
        
    }
    
}
