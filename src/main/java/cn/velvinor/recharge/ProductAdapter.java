/*
 * List adapter over a list of ChannelGroup options, one row each, reusing rows through a
 * ProductViewHolder kept in the view tag. A row shows the group's icon from iconResource, or its
 * bitmap when iconResource is -1, then its name, plus a fixed discount label when totalPromo is
 * positive. The title's gravity and padding as first inflated are saved in the adapter so later
 * binds can restore them.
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

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw List; getView casts each element to ChannelGroup, so an element of any other type throws
     * ClassCastException.
     */
    List items;
    private float density;
    /**
     * titleGravity and titlePadding hold the title's values from the most recent inflation; each
     * new inflation overwrites them, and every row shares them.
     */
    private int titleGravity;
    private int[] titlePadding;

    ProductAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        this.density = ((Activity) this.context).getResources().getDisplayMetrics().density;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int index, View convertView, ViewGroup viewGroup) {
        ProductViewHolder holder;
        // A null list or null element skips binding and returns convertView as given.
        ChannelGroup option = this.items != null ? (ChannelGroup) this.items.get(index) : null;
        if (option != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(2130903251, null);
                holder = new ProductViewHolder(this);
                holder.icon = (ImageView) convertView.findViewById(2131231845);
                holder.title = (TextView) convertView.findViewById(2131231846);
                holder.subtitle = (TextView) convertView.findViewById(2131231851);
                holder.discountLabel = (TextView) convertView.findViewById(2131231852);
                holder.iconContainer = (FrameLayout) convertView.findViewById(2131231847);
                holder.badgeContainer = (FrameLayout) convertView.findViewById(2131231848);
                // Captured before anything changes the title, so these are the layout's own
                // values.
                this.titleGravity = holder.title.getGravity();
                this.titlePadding = new int[]{holder.title.getPaddingLeft(), holder.title.getPaddingTop(),
                        holder.title.getPaddingRight(), holder.title.getPaddingBottom()};
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            // iconResource -1 with a bitmap shows the bitmap; -1 with no bitmap hides the icon
            // (GONE); any other value shows that resource.
            if (option.iconResource == -1) {
                if (option.icon != null) {
                    holder.icon.setVisibility(0);
                    holder.icon.setImageBitmap(option.icon);
                } else {
                    holder.icon.setVisibility(8);
                }
            } else {
                holder.icon.setVisibility(0);
                holder.icon.setImageResource(option.iconResource);
            }
            if (option != null) {
                holder.title.setText(option.name);
            }
            // With totalPromo <= 0 both containers are INVISIBLE and keep their space. With a
            // positive value the icon container shows and the discount label gets fixed text,
            // gravity 21 (right and vertically centered) and 18 sp text size.
            if (option.totalPromo <= 0) {
                holder.iconContainer.setVisibility(4);
                holder.badgeContainer.setVisibility(4);
            } else {
                holder.iconContainer.setVisibility(0);
                holder.badgeContainer.setVisibility(4);
                holder.discountLabel.setVisibility(0);
                holder.discountLabel.setGravity(21);
                holder.discountLabel.setTextColor(-256);
                holder.discountLabel.setText("\u4f18\u60e0");
                holder.discountLabel.setTextSize(18.0f);
            }
            // Gravity and padding set here are put back to the inflated values when they do not
            // apply, so a recycled row does not keep them.
            if (holder.icon.getVisibility() == 8 && holder.subtitle.getVisibility() == 8) {
                // The subtitle's visibility is never set in this method, so this test and the
                // padding test below depend on its state in the row as inflated or last left.
                holder.title.setGravity(17);
            } else {
                holder.title.setGravity(this.titleGravity);
            }
            if (holder.icon.getVisibility() == 8 && holder.subtitle.getVisibility() == 0) {
                // Example: icon GONE and subtitle VISIBLE at density 2.0 give 15*2+0.5 = 30.5,
                // cast to 30 px, as the left padding, and zero on the other sides.
                holder.title.setPadding((int) ((this.density * 15.0f) + 0.5), 0, 0, 0);
            } else {
                holder.title.setPadding(this.titlePadding[0], this.titlePadding[1], this.titlePadding[2],
                        this.titlePadding[3]);
            }
        }
        return convertView;
    }
}
