/*
 * Adapter for ShelfPopupMenu's list. Each row shows a ShelfMenuItem's name with its drawable on
 * the left, uses a text color state list supplied by the menu, and has its divider visibility set
 * to 0.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ShelfMenuAdapter extends BaseAdapter {
    private List items = new ArrayList();
    final ShelfPopupMenu popupMenu;

    public ShelfMenuAdapter(ShelfPopupMenu menu, List menuItems) {
        this.popupMenu = menu;
        this.items.addAll(menuItems);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // Each call inflates a new row instead of reusing paramView.
        View localView = LayoutInflater.from(this.popupMenu.mContext).inflate(2130903219, null);
        TextView localTextView = (TextView) localView.findViewById(2131231085);
        View dividerView = localView.findViewById(2131231658);
        ShelfMenuItem localShelfMenuItem = (ShelfMenuItem) getItem(paramInt);
        localTextView.setText(localShelfMenuItem.name);
        localTextView.setTextColor(this.popupMenu.createColorStateList(this.popupMenu.mContext.getResources().getColor(2131296365), this.popupMenu.mContext.getResources().getColor(2131296326),
                this.popupMenu.mContext.getResources().getColor(2131296326), this.popupMenu.mContext.getResources().getColor(2131296365), this.popupMenu.mContext.getResources().getColor(2131296365)));
        dividerView.setVisibility(0);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are first set
        // to its minimum size; without them the drawable would have zero size.
        Drawable localDrawable = this.popupMenu.mContext.getResources().getDrawable(localShelfMenuItem.drawable);
        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
        localTextView.setCompoundDrawables(localDrawable, null, null, null);
        // The drawable is kept 15 pixels away from the text.
        localTextView.setCompoundDrawablePadding(15);
        return localView;
    }
}
