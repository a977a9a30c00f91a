/*
 * Turns a titles array and an optional parallel subtitles array into rows inflated from the
 * recharge option layout, and attaches itself to the given list once it is built. Every row shows
 * the shared icon unless the icon resource is -1, and shows the subtitle in a promo area when one
 * exists. Rows with a promo keep the layout's own gravity and get a 15 dp left inset. Rows without
 * one get gravity 17 and the original padding, which the adapter records from the first row it
 * inflates.
 */
package cn.velvinor.recharge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

final class OptionListAdapter extends BaseAdapter {

    final RechargeActivityQuick activity;
    /**
     * May be null; when set, it is read at the same positions as titles, so it must be at least as
     * long.
     */
    private String[] subtitles;
    /**
     * Screen density, used to turn the 15 dp promo inset into pixels.
     */
    private float density;
    /**
     * A value of -1 hides the icon on every row.
     */
    private int iconRes;
    private String[] titles;
    // Title gravity and padding as inflated from the layout, restored on recycled rows.
    private int baseGravity;
    private int[] basePadding;

    OptionListAdapter(
        RechargeActivityQuick quickActivity, ListView list, String[] titles, String[] subtitles, int icon) {
        super();
        this.activity = quickActivity;
        this.titles = titles;
        this.subtitles = subtitles;
        this.density = quickActivity.getResources().getDisplayMetrics().density;
        this.iconRes = icon;
        // setAdapter can query the adapter right away, so every field is assigned before this
        // call.
        list.setAdapter(this);
    }

    public final String getTitle(int position) {
        return this.titles[position];
    }

    @Override
    public final int getCount() {
        // Only titles sets the row count; subtitles is never used to count rows.
        return this.titles.length;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (convertView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recharge_option, parent, false);
            // Recorded once, from a freshly inflated row, because recycled rows may carry the
            // padding changed below.
            if (this.basePadding == null) {
                TextView fresh = (TextView) contentView.findViewById(R.id.option_text);
                this.baseGravity = fresh.getGravity();
                this.basePadding = new int[] {
                    fresh.getPaddingLeft(), fresh.getPaddingTop(), fresh.getPaddingRight(), fresh.getPaddingBottom()};
            }
        }
        ImageView img = (ImageView) contentView.findViewById(R.id.option_icon);
        TextView optionText = (TextView) contentView.findViewById(R.id.option_text);
        TextView promoText = (TextView) contentView.findViewById(R.id.promo_text);
        FrameLayout promoLayout = (FrameLayout) contentView.findViewById(R.id.hongdian_layout);
        if (this.iconRes == -1) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(this.iconRes);
        }
        // A null array, a null entry and an empty string all count as having no subtitle.
        if (this.subtitles == null || this.subtitles[position] == null || this.subtitles[position].equals("")) {
            promoLayout.setVisibility(View.GONE);
            promoText.setVisibility(View.GONE);
            // Gravity and padding are both reset because a recycled view may come from a promo
            // row.
            optionText.setGravity(17);
            optionText.setPadding(this.basePadding[0], this.basePadding[1], this.basePadding[2], this.basePadding[3]);
        } else {
            promoLayout.setVisibility(View.VISIBLE);
            promoText.setVisibility(View.VISIBLE);
            promoText.setText(this.subtitles[position]);
            optionText.setGravity(this.baseGravity);
            // Rounded dp-to-px conversion: at density 2.0, 15 × 2.0 + 0.5 = 30.5, cast to 30 px;
            // at 1.5, 22.5 + 0.5 gives 23 px.
            optionText.setPadding((int) ((15.0f * this.density) + 0.5), 0, 0, 0);
        }
        optionText.setText(this.titles[position]);
        return contentView;
    }
}
