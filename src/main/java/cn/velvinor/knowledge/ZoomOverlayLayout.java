/*
 * Bottom button bar for ImageViewerFragment: initOverlay inflates the bar's layout, stores its
 * views in the fragment's fields, and sets their backgrounds. It then wires zoomInButton to
 * ImageSaveClickListener and the btn_reload view to ReloadClickListener.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class ZoomOverlayLayout extends FrameLayout {
    final ImageViewerFragment owner;

    public ZoomOverlayLayout(ImageViewerFragment imageViewerFragment, Context context) {
        super(context);
        owner = imageViewerFragment;
        initOverlay(context);
    }

    public void initOverlay(Context context) {
        // Clearing first lets initOverlay run again without stacking a second copy; the fragment's
        // fields then point at the new views.
        removeAllViews();

        final View overlayView = View.inflate(context, 2130903124, null);
        owner.zoomInButton = (TextView) overlayView.findViewById(R.id.zoom_in_btn);
        owner.divider = overlayView.findViewById(R.id.divider);
        owner.zoomOutButton = (FrameLayout) overlayView.findViewById(R.id.btn_reload);
        owner.bottomBar = (LinearLayout) overlayView.findViewById(R.id.bottom_bar);

        owner.zoomInButton.setBackgroundResource(2130837519);
        owner.zoomOutButton.setBackgroundResource(2130837519);
        owner.bottomBar.setBackgroundResource(2130837650);
        owner.divider.setBackgroundResource(2130837927);
        owner.zoomInButton.setOnClickListener(new ImageSaveClickListener(this, context));
        owner.zoomOutButton.setOnClickListener(new ReloadClickListener(this));

        addView(overlayView);

    }
}
