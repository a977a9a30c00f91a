/*
 * Holds the icon, title, badge and container views of one PlanAdapter row, stored in the row's tag
 * so reused rows skip findViewById lookups.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class PlanViewHolder {
    final PlanAdapter adapter;
    TextView badge;
    FrameLayout container;
    ImageView icon;
    TextView title;

    PlanViewHolder(PlanAdapter planAdapter) {
        this.adapter = planAdapter;
    }
}
