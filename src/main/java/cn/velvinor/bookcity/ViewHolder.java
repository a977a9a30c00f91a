/*
 * Caches the five child views of one gather row, so BookGatherAdapter.getView binds recycled rows
 * without calling findViewById.
 */
package cn.velvinor.bookcity;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    final BookGatherAdapter owner;

    ViewHolder(BookGatherAdapter bookgatheradapter) {
        owner = bookgatheradapter;
    }

    ImageView coverView;
    TextView statusView;
    TextView titleView;
    TextView descView;
    TextView countView;
}
