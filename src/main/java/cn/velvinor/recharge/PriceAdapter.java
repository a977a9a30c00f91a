/*
 * List adapter over a ProductItem array, built on the same row layout and view ids as PlanAdapter
 * and ProductAdapter. Rows never show an icon. A positive promoToken shows the badge with
 * promoTitle, and the title's gravity and left padding follow from whether the badge is visible.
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

public class PriceAdapter extends BaseAdapter {
    Context context;
    ProductItem[] prices;
    private float density;

    PriceAdapter(Context context, ProductItem[] prices) {
        this.prices = prices;
        this.context = context;
        this.density = ((Activity) this.context).getResources().getDisplayMetrics().density;
    }

    /**
     * Returns false and changes nothing when the view or the text is null, so a null promoTitle
     * leaves the badge with the text from the layout or from a reused row.
     */
    boolean setTextIfPresent(TextView view, String text) {
        if (view == null || text == null) {
            return false;
        }
        view.setText(text);
        return true;
    }

    public int getCount() {
        // A null array gives zero rows, and getItem then returns null.
        return this.prices != null ? this.prices.length : 0;
    }

    public Object getItem(int index) {
        return this.prices != null ? this.prices[index] : null;
    }

    public long getItemId(int index) {
        return (long) index;
    }

    public View getView(int index, View convertView, ViewGroup viewGroup) {
        PriceViewHolder holder;
        ProductItem option = this.prices != null ? this.prices[index] : null;
        if (option != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(2130903251, null);
                holder = new PriceViewHolder(this);
                holder.icon = (ImageView) convertView.findViewById(2131231845);
                holder.title = (TextView) convertView.findViewById(2131231846);
                holder.badge = (TextView) convertView.findViewById(2131231851);
                holder.container = (FrameLayout) convertView.findViewById(2131231847);
                convertView.setTag(holder);
            } else {
                holder = (PriceViewHolder) convertView.getTag();
            }
            // The icon is set to GONE on every row, so only the badge decides the layout below.
            holder.icon.setVisibility(8);
            holder.title.setText(option.title);
            if (option.promoToken <= 0) {
                holder.container.setVisibility(4);
                holder.badge.setVisibility(8);
            } else {
                holder.container.setVisibility(0);
                holder.badge.setVisibility(0);
                setTextIfPresent(holder.badge, option.promoTitle);
            }
            // With no badge the title is centered (gravity 17) and given a 30 px left inset in raw
            // pixels, not scaled by density. With a badge it goes to top-start with zero padding.
            if (holder.icon.getVisibility() == 8 && holder.badge.getVisibility() == 8) {
                holder.title.setGravity(17);
                holder.title.setPadding(30, 0, 0, 0);
            } else {
                holder.title.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
                holder.title.setPadding(0, 0, 0, 0);
            }
            // Overrides the padding chosen above whenever the container is VISIBLE, which happens
            // when promoToken > 0. The inset is 15 dp, e.g. 45 px at density 3.0 (15*3+0.5 = 45.5,
            // cast to 45).
            if (holder.icon.getVisibility() == 8 && holder.container.getVisibility() == 0) {
                holder.title.setPadding((int) ((this.density * 15.0f) + 0.5), 0, 0, 0);
            }
        }
        return convertView;
    }
}
