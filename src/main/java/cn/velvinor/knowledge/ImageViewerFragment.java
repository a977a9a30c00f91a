/*
 * Shows one picture from an RSS article full screen and lets the user drag and pinch it. initViews
 * resolves the picture path against the article's directory, loads it with ImageLoader and fits it
 * to the screen. After that, ImageTouchListener and the overlay call translateImage, scaleImage
 * and reload. Every change rebuilds imageMatrix, clamps the scale with constrainScale, pushes the
 * image back against the view edges with fixTranslation, and sets the matrix on the ImageView.
 * fitMode records whether the picture is fitted or user-zoomed, so a configuration change either
 * refits it or keeps the zoom.
 */
package cn.velvinor.knowledge;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.image.ImageLoader;

public class ImageViewerFragment extends BaseFragment {

    String imageUrl;
    String url;
    private String rssBaseUrl;

    LinearLayout bottomBar;
    TextView zoomInButton;
    FrameLayout zoomOutButton;
    View divider;
    private TextView hintText;
    private Drawable drawable;

    int viewHeight;
    int viewWidth;
    private int imageHeight;
    private int imageWidth;

    private boolean initialFit;

    private boolean flipped;

    boolean isDragging = false;

    /**
     * Matrix applied to imageView; savedMatrix holds its state at the start of a gesture.
     */
    Matrix imageMatrix = new Matrix();

    Matrix savedMatrix = new Matrix();

    /**
     * 0 means fitted to the screen, 1 means unscaled apart from constrainScale, and 2 means zoomed
     * by the user; onConfigurationChanged switches on it.
     */
    private int fitMode = 0;

    PointF midPoint = new PointF();

    float oldDist = 1.0f;

    int mode = 0;

    PointF lastTouch = new PointF();

    ViewBounds viewRect = new ViewBounds(this);
    ViewBounds drawableRect = new ViewBounds(this);
    ViewBounds imageRect = new ViewBounds(this);

    final float maxScale = 50f;

    final float minScale = 0.5f;

    /**
     * Scratch array for Matrix.getValues; values[0] is the current x scale.
     */
    float[] values = new float[9];

    boolean isClick = false;

    final float fitScale = 0.5f;

    private final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;

    // Keeps the total scale below the maximum; under the minimum, the image may still shrink to half the view size
    private float constrainScale(Matrix m, float scaleFactor) {
        // Example: at a scale of 10, a factor of 8 is cut to 50 / 10 = 5. At scale 1 with a
        // 1000x800 view and a 400x400 image, a factor of 0.3 is under 0.5, 1.25 and 1.0, so 0.5 is
        // returned; with a 4000-pixel-wide image the width bound is 0.125 and 0.3 passes
        // unchanged.
        m.getValues(values);
        float lowerBound, higherBound;

        higherBound = maxScale / values[0];
        if (scaleFactor > higherBound) {
            return higherBound;
        }

        lowerBound = minScale / values[0];

        if (scaleFactor < lowerBound) {
            if (imageWidth == 0 || imageHeight == 0) {
                return lowerBound;
            }

            float widthBound = (viewWidth * 0.5f) / imageWidth;
            widthBound /= values[0];

            if (scaleFactor < widthBound) {
                higherBound = (viewHeight * 0.5f) / imageHeight;
                higherBound /= values[0];
                if (scaleFactor < higherBound) {
                    return Math.min(lowerBound, Math.min(widthBound, higherBound));
                }
            }
        }
        return scaleFactor;
    }

    /**
     * m is the matrix from the start of the drag and the deltas are the total offset from the
     * first touch, so moves are not added up step by step.
     */
    void translateImage(Matrix m, float deltaX, float deltaY) {
        imageMatrix.set(m);

        imageMatrix.postTranslate(deltaX, deltaY);
        fixTranslation();
        imageView.setImageMatrix(imageMatrix);
        refreshBounds();
    }

    /**
     * Starts from savedMatrix, so scaleFactor is the ratio to the pinch's start; fitMode 2 makes a
     * later configuration change keep the zoom.
     */
    final void scaleImage(Matrix m, float scaleFactor, float x, float y) {
        fitMode = 2;
        imageMatrix.set(savedMatrix);
        scaleFactor = constrainScale(m, scaleFactor);
        imageMatrix.postScale(scaleFactor, scaleFactor, x, y);
        fixTranslation();
        imageView.setImageMatrix(imageMatrix);
        refreshBounds();
    }

    void computeMidPoint(PointF ret, MotionEvent event) {
        ret.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    ImageView imageView;

    private void initViews(FrameLayout v) {
        imageView = (ImageView) v.findViewById(R.id.image_viewer);
        hintText = (TextView) v.findViewById(R.id.hint_text);

        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl");
            rssBaseUrl = bundle.getString("rssUrl");

            if (imageUrl == null || rssBaseUrl == null) {
                hintText.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                return;
            }

            if (imageUrl.startsWith("http://")) {
                hintText.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                drawable = null;
            } else {
                // Keeps the base from its first slash through its last, so "cache/rss/index.html"
                // becomes "/rss/", and the image name is appended to that.
                rssBaseUrl = rssBaseUrl.substring(rssBaseUrl.indexOf("/"), rssBaseUrl.lastIndexOf("/") + 1);

                if (rssBaseUrl.endsWith("/")) {
                    url = rssBaseUrl + imageUrl;
                } else {
                    url += rssBaseUrl;
                    url += "/" + imageUrl;
                }

                drawable = ImageLoader.getInstance().loadDrawable(url);
            }

            if (drawable != null) {
                hintText.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();

                setTouchListener();

                // initialFit makes fitToScreen scale the picture to the screen instead of keeping
                // its size.
                initialFit = true;

                fitToScreen();
            } else {
                hintText.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        } else {
            hintText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    /** Loads the picture again (the overlay's reload button). */
    void reload() {
        initViews((FrameLayout) getView());
    }

    private void addOverlay(FrameLayout layout) {
        // The overlay is added using the root layout's own params, set to bottom gravity.
        ZoomOverlayLayout buttonLayout = new ZoomOverlayLayout(this, activity);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.gravity = Gravity.BOTTOM;

        layout.addView(buttonLayout, params);
    }

    private void setTouchListener() {
        imageView.setOnTouchListener(new ImageTouchListener(this));
    }

    final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void refreshBounds() {
        computeImageRect();
    }

    /**
     * When flipped, the view's vertical extent is read as the horizontal one, for bounds that
     * still belong to the previous orientation.
     */
    private void computeViewBounds() {
        if (flipped) {
            viewRect.left = imageView.getTop();
            viewRect.right = imageView.getBottom();
            viewRect.top = imageView.getLeft();
            viewRect.bottom = imageView.getRight();

        } else {
            viewRect.left = imageView.getLeft();
            viewRect.right = imageView.getRight();
            viewRect.top = imageView.getTop();
            viewRect.bottom = imageView.getBottom();
        }
        viewWidth = viewRect.right - viewRect.left;
        viewHeight = viewRect.bottom - viewRect.top;
    }

    private void readDrawableBounds() {
        drawableRect.left = imageView.getDrawable().getBounds().left;
        drawableRect.right = imageView.getDrawable().getBounds().right;
        drawableRect.top = imageView.getDrawable().getBounds().top;
        drawableRect.bottom = imageView.getDrawable().getBounds().bottom;
    }

    /**
     * The height also uses MSCALE_X, which holds because every scale here uses equal x and y
     * factors and the matrix is only translated and scaled.
     */
    private boolean computeImageRect() {
        imageMatrix.getValues(values);
        imageRect.left = (int) values[Matrix.MTRANS_X];
        imageRect.right = (int) (values[Matrix.MTRANS_X] + imageWidth * values[Matrix.MSCALE_X]);
        imageRect.top = (int) values[Matrix.MTRANS_Y];
        imageRect.bottom = (int) (values[Matrix.MTRANS_Y] + imageHeight * values[Matrix.MSCALE_X]);
        return true;
    }

    /**
     * An image past an edge on one side only is shifted back by the smaller overshoot. Example:
     * with a view of 0..1000 and an image of 100..1200, min(100, 200) = 100, so the image moves
     * left to 0..1100. An image fully inside the view, or fully covering it, is left alone.
     */
    private void fixTranslation() {
        computeViewBounds();
        readDrawableBounds();
        computeImageRect();

        float deltaX = 0, deltaY = 0;

        if (imageRect.left > viewRect.left && imageRect.right > viewRect.right) {
            deltaX = -(Math.min(imageRect.left - viewRect.left, imageRect.right - viewRect.right));
        } else if (imageRect.left < viewRect.left && imageRect.right < viewRect.right) {
            deltaX = -(Math.max(imageRect.left - viewRect.left, imageRect.right - viewRect.right));
        }

        if (imageRect.top > viewRect.top && imageRect.bottom > viewRect.bottom) {
            deltaY = -(Math.min(imageRect.top - viewRect.top, imageRect.bottom - viewRect.bottom));
        } else if (imageRect.top < viewRect.top && imageRect.bottom < viewRect.bottom) {
            deltaY = -(Math.max(imageRect.top - viewRect.top, imageRect.bottom - viewRect.bottom));
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Uses the display size rather than the view size: it centres the picture, then scales it
     * about the screen centre, so a 540x480 picture on a 1080x1920 screen gets min(2, 4) = 2.
     */
    private void fitToScreen() {
        imageMatrix.reset();

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        viewWidth = dm.widthPixels;
        viewHeight = dm.heightPixels;

        imageMatrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);

        if (initialFit) {
            fitMode = 0;
            float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
            scale = constrainScale(imageMatrix, scale);
            imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        } else {
            fitMode = 1;
            float scale = constrainScale(imageMatrix, 1);
            imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        }

        imageView.setImageMatrix(imageMatrix);
        refreshBounds();
    }

    /**
     * Scales about the view centre, starting from the matrix the view holds now, then re-clamps
     * the edges; zoomTo(1) changes the scale only where constrainScale limits it.
     */
    private void zoomTo(float scaleFactor) {
        fitMode = 2;
        imageMatrix.set(imageView.getImageMatrix());

        computeViewBounds();

        scaleFactor = constrainScale(imageMatrix, scaleFactor);
        imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
        fixTranslation();

        imageView.setImageMatrix(imageMatrix);
        refreshBounds();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Modes 0 and 1 refit the picture to the new screen size; mode 2 keeps the user's zoom.
        switch (fitMode) {
            case 0:
            case 1:
                fitToScreen();
                break;
            case 2:
                // The view bounds are still the old orientation's, so read them with swapped axes
                flipped = true;
                zoomTo(1);
                flipped = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews needs the inflated views; reload later runs it again on getView().
        FrameLayout layout = (FrameLayout) inflater.inflate(2130903123, container, false);
        addOverlay(layout);
        initViews(layout);
        return layout;
    }

}
