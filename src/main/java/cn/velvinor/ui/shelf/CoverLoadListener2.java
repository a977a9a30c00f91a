package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

/**
 * Sets a loaded cover bitmap as the view's background. The other load callbacks do nothing.
 */
class CoverLoadListener2 implements d {

    final BookShelfAdapter3 adapter;

    CoverLoadListener2(BookShelfAdapter3 adapter){
        this.adapter = adapter;
    }

	@Override
	public void a(String s, View view) {
	}

	@Override
	public void a(String s, View view, Bitmap bitmap) {
		BitmapDrawable drawable = new  BitmapDrawable(bitmap);
		view.setBackgroundDrawable(drawable);
	}

	@Override
	public void a(String s, View view, a_2 failReason) {
	}

	@Override
	public void b(String s, View view) {
	}

}
