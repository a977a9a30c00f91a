/*
 * Plain field bag for the views of one shelf list row, with package access and no constructor or
 * logic; whatever builds a row sets each field once and reads them back later.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 缓存条目视图，减少findViewById调用
 * */
class BookItemHolder {

    ImageView coverView;
    TextView unreadCount;
    TextView titleView;
    TextView authorView;
    CheckBox checkBox;
    /**
     * CircleProgressBar is not imported, so it resolves to a type in this package.
     */
    CircleProgressBar progressBar;
    FrameLayout coverFrame;
    FrameLayout downloadFrame;
    ImageView favorIcon;
    ImageView recommendIcon;
    ImageView pauseIcon;
    RatingBar ratingBar;

}
