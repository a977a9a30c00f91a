/*
 * Shows two parallel string arrays as two-line rows in a ListView. names supplies both the row
 * count and the item objects. The constructor attaches the adapter to the given list view, so
 * creating it is enough to fill the list.
 */
package cn.velvinor.recharge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class TextPairAdapter extends BaseAdapter
{
    private String[] names;
    private String[] subtitles;
    private int iconResource;
    
    /**
     * subtitles needs at least as many entries as names, since getView indexes both arrays by the
     * same position.
     */
    public TextPairAdapter(final ListView listview, final String[] names, final String[] subtitles, final int iconRes) {
        this.names = names;
        this.subtitles = subtitles;
        this.iconResource = iconRes;
        listview.setAdapter(this);
    }
    
    public final String getName(final int pos) {
        return this.names[pos];
    }
    
    public final int getCount() {
        return this.names.length;
    }
    
    public Object getItem(final int i) {
        return this.getName(i);
    }
    
    public final long getItemId(final int i) {
        return i;
    }
    
	public View getView(final int pos, View view, final ViewGroup vg) {
        if (view == null) {
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // params without adding it to the parent. A recycled row is reused as is and only
            // re-filled.
            view = LayoutInflater.from(vg.getContext()).inflate(2130903249, vg, false);
        }
        final TextView text1 = (TextView)view.findViewById(2131231819);
        final TextView text2 = (TextView)view.findViewById(2131231820);
        text2.setText((CharSequence)this.subtitles[pos]);
        text1.setText((CharSequence)this.names[pos]);
        return view;
    }
}
