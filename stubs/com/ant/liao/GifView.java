// Stand-in for the com.ant.liao GIF view library: shows the first frame of the GIF stream as a still image.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the GIF data; the stream is decoded at once. */
	public void j(InputStream is) {
		Bitmap frame = BitmapFactory.decodeStream(is);
		if (frame != null) {
			setImageBitmap(frame);
		}
	}

	/** Sets how the image is shown while decoding; COVER scales the frame to fill the view. */
	public void a(f type) {
		setScaleType(type == f.COVER ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
	}
}
