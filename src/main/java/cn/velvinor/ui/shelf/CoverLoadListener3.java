package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * Puts the loaded cover into the view. The other callbacks do nothing.
 */
class CoverLoadListener3 implements com.b.a.b.a.d {

    final BookShelfAdapter4 adapter;

    CoverLoadListener3(BookShelfAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(String s, View view) {

    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        // Bitmaps for an empty key are ignored. The cast holds because loadCover always passes an
        // ImageView.
        if (!TextUtils.isEmpty(s)) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    public void a(String s, View view, com.b.a.b.a.a_2 reason) {

    }

    @Override
    public void b(String s, View view) {

    }
}
