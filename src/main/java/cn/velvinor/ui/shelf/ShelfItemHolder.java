/*
 * Holds the views of one shelf row for reuse, with icon, status, error and check-frame slots
 * beyond those in the book item holder.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ShelfItemHolder {

    ImageView coverView;
    TextView unreadCount;
    TextView titleView;
    TextView authorView;
    CheckBox checkBox;
    ImageView downloadIcon;
    /**
     * CircleProgressBar is not imported, so it resolves to a type in this package.
     */
    CircleProgressBar progressBar;
    ImageView statusIcon;
    FrameLayout coverFrame;
    FrameLayout iconFrame;
    FrameLayout downloadFrame;
    FrameLayout checkFrame;
    ImageView favorIcon;
    ImageView recommendIcon;
    ImageView pauseIcon;
    ImageView errorIcon;

}
