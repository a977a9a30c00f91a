/*
 * Holds references to the child views of one shelf book item, as plain package-private fields with
 * no behaviour of its own.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {

    TextView titleText;

    TextView badgeText;

    ImageView coverView;

    ImageView typeIcon;

    ImageView statusIcon;

    CheckBox checkBox;

    CircleProgressBar progressBar;

    FrameLayout selectContainer;

    FrameLayout coverContainer;

    FrameLayout checkContainer;

    FrameLayout progressContainer;

    ImageView markIcon;
    ImageView flagIcon;
    ImageView extraIcon;
}
