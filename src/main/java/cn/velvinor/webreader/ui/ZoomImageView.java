package cn.velvinor.webreader.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;

/**
 * Shows a chapter image (argument imgPath, a local file path) over the reader: drag and pinch to
 * zoom, buttons to zoom in and out, to switch between fitting and filling the screen, and to reset.
 */
public class ZoomImageView extends BaseFragment {
	ImageView imageView;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	/** 0 none, 1 drag, 2 zoom */
	int mode = 0;
	/** true fills the screen (cropping), false fits the whole image */
	boolean fillMode = false;
	final ImageBounds bounds = new ImageBounds(this);
	private Bitmap bitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
		String path = getArguments() == null ? null : getArguments().getString("imgPath");
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		imageView.setOnTouchListener(new ImageTouchListener(this));
		LinearLayout bar = new LinearLayout(activity);
		addButton(bar, "放大", new ZoomInClickListener(this));
		addButton(bar, "缩小", new ZoomOutClickListener(this));
		addButton(bar, "适应/填充", new ToggleClickListener(this));
		addButton(bar, "还原", new ActionClickListener(this));
		root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		return root;
	}

	private void addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		bar.addView(button, new LinearLayout.LayoutParams(0, -2, 1f));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.post(new Runnable() {
			public void run() {
				applyFillMode();
			}
		});
	}

	/** Centres the image, scaled to fit the view (or to fill it in fill mode). */
	final void applyFillMode() {
		if (bitmap == null || imageView.getWidth() == 0) {
			return;
		}
		float w = imageView.getWidth(), h = imageView.getHeight();
		float sx = w / bitmap.getWidth(), sy = h / bitmap.getHeight();
		float scale = fillMode ? Math.max(sx, sy) : Math.min(sx, sy);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		show(matrix);
	}

	final void resetZoom() {
		applyFillMode();
	}

	final void zoomBy(float factor) {
		matrix.set(imageView.getImageMatrix());
		matrix.postScale(factor, factor, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
		show(matrix);
	}

	/** The offset is measured from the touch-down point, so it applies to the saved matrix. */
	final void translate(Matrix m, float dx, float dy) {
		m.set(savedMatrix);
		m.postTranslate(dx, dy);
		show(m);
	}

	/** The scale is relative to the second finger's touch-down spacing, so it applies to the saved matrix. */
	final void zoom(Matrix m, float scale, float px, float py) {
		m.set(savedMatrix);
		m.postScale(scale, scale, px, py);
		show(m);
	}

	final float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	final void setMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	private void show(Matrix m) {
		imageView.setImageMatrix(m);
		if (bitmap != null) {
			float[] v = new float[9];
			m.getValues(v);
			bounds.left = (int) v[Matrix.MTRANS_X];
			bounds.top = (int) v[Matrix.MTRANS_Y];
			bounds.right = (int) (v[Matrix.MTRANS_X] + bitmap.getWidth() * v[Matrix.MSCALE_X]);
			bounds.bottom = (int) (v[Matrix.MTRANS_Y] + bitmap.getHeight() * v[Matrix.MSCALE_Y]);
		}
	}
}
