/*
 * List adapter that shows the PaymentItem entries of one ChannelGroup, one inflated row per
 * channel, reusing rows through a PlanViewHolder kept in the view tag. Every row shows the group's
 * icon unless iconResource is -1, then the item title and a badge area driven by promoMode. The
 * title's gravity and left padding are then chosen from which of the icon and badge ended up
 * visible.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class PlanAdapter extends BaseAdapter {
    Context context;
    ChannelGroup plan;
    private float density;

    PlanAdapter(Context context, ChannelGroup plan) {
        this.plan = plan;
        this.context = context;
        // The cast means the Context passed in must be an Activity, or construction throws
        // ClassCastException; density is read once and reused for every row.
        this.density = ((Activity) this.context).getResources().getDisplayMetrics().density;
    }

    public int getCount() {
        // A null group counts as zero rows.
        return this.plan != null ? this.plan.channels.size() : 0;
    }

    public Object getItem(int position) {
        return this.plan.channels != null ? this.plan.channels.get(position) : null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int index, View convertView, ViewGroup viewGroup) {
        PlanViewHolder holder;
        // A null item skips all binding and returns convertView unchanged, which is null when no
        // row was handed in for reuse.
        PaymentItem option = this.plan.channels != null ? this.plan.channels.get(index) : null;
        if (option != null) {
            // A row is inflated only when none is handed in for reuse; the holder keeps its four
            // child views so later calls skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(2130903251, null);
                holder = new PlanViewHolder(this);
                holder.icon = (ImageView) convertView.findViewById(2131231845);
                holder.title = (TextView) convertView.findViewById(2131231846);
                holder.badge = (TextView) convertView.findViewById(2131231851);
                holder.container = (FrameLayout) convertView.findViewById(2131231847);
                convertView.setTag(holder);
            } else {
                holder = (PlanViewHolder) convertView.getTag();
            }
            // iconResource belongs to the group, so every row of this adapter shows the same icon
            // or none.
            if (this.plan.iconResource == -1) {
                holder.icon.setVisibility(8);
            } else {
                holder.icon.setVisibility(0);
                holder.icon.setImageResource(this.plan.iconResource);
            }
            holder.title.setText(option.title);
            // promoMode <= 0 hides the badge and container. Positive values show them.
            if (option.promoMode <= 0) {
                holder.container.setVisibility(4);
                holder.badge.setVisibility(8);
            } else {
                holder.container.setVisibility(0);
                holder.badge.setVisibility(0);
            }
            // The title is centered (gravity 17, CENTER) only when both the icon and the badge are
            // GONE; otherwise it goes to top-start.
            if (holder.icon.getVisibility() == 8 && holder.badge.getVisibility() == 8) {
                holder.title.setGravity(17);
            } else {
                holder.title.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
            }
            if (holder.icon.getVisibility() == 8 && holder.badge.getVisibility() == 0) {
                // Converts 15 dp to pixels with rounding: at density 2.0 this is 15*2+0.5 = 30.5,
                // cast to 30 px; at 1.5 it is 22.5+0.5 = 23.
                holder.title.setPadding((int) ((this.density * 15.0f) + 0.5), 0, 0, 0);
            } else {
                // Resetting the padding to zero in the other cases keeps a reused row from
                // carrying the 15 dp inset over.
                holder.title.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }
}
