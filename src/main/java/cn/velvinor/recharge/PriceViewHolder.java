/*
 * Per-row cache of the icon, title, badge and container views for PriceAdapter, stored with setTag
 * and read back with getTag when a row is reused.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class PriceViewHolder {
    final PriceAdapter adapter;
    TextView badge;
    FrameLayout container;
    ImageView icon;
    TextView title;

    PriceViewHolder(PriceAdapter priceAdapter) {
        this.adapter = priceAdapter;
    }
}
