/*
 * Adapter that draws one row per shelf group in ShelfGroupPopupMenu's list. Row text is the group
 * name plus the count label at the same index in the menu's countLabels, so the two lists must
 * stay aligned by position. Text color comes from a state list built by the menu. When a current
 * selected tag exists, the row that matches it is recolored, and the icon and divider are set
 * according to the row's label.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

class GroupMenuAdapter extends BaseAdapter {
    /**
     * A copy of the names given at construction, so later changes to the menu's list are not seen
     * here.
     */
    private List items = new ArrayList();
    final ShelfGroupPopupMenu popupMenu;

    public GroupMenuAdapter(ShelfGroupPopupMenu menu, List groupNames) {
        this.popupMenu = menu;
        this.items.addAll(groupNames);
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
        // A new row is inflated on every call; paramView is not reused.
        View localView = LayoutInflater.from(this.popupMenu.mContext).inflate(2130903216, null);
        TextView localTextView = (TextView) localView.findViewById(2131231085);
        ImageView localImageView = (ImageView) localView.findViewById(2131231657);
        View dividerView = localView.findViewById(2131231658);
        String item = (String) getItem(paramInt);
        localTextView.setText(new StringBuilder(String.valueOf(item)).append((String) this.popupMenu.countLabels.get(paramInt)).toString());
        localTextView.setTextColor(this.popupMenu.createColorStateList(this.popupMenu.mContext.getResources().getColor(2131296365), this.popupMenu.mContext.getResources().getColor(2131296326),
                this.popupMenu.mContext.getResources().getColor(2131296326), this.popupMenu.mContext.getResources().getColor(2131296365), this.popupMenu.mContext.getResources().getColor(2131296365)));
        // When there is no item or no selected tag, rows keep only the state-list color and the
        // icon and divider as inflated.
        if ((item != null) && (UserSession.getCurSelTag() != null)) {
            // Position 0 compares the tag with the name itself. Every other row compares it with
            // the value that bookCountByGroup maps the name to.
            if (paramInt == 0) {
                if (UserSession.getCurSelTag().equals(item))
                    localTextView.setTextColor(this.popupMenu.mContext.getResources().getColor(2131296326));
            } else if (this.popupMenu.mContext.getString(2131361965).equals(item)) {
                if (UserSession.getCurSelTag().equals(this.popupMenu.bookCountByGroup.get(item)))
                    localTextView.setTextColor(this.popupMenu.mContext.getResources().getColor(2131296326));
            } else if (paramInt == getCount() - 1) {
                if (UserSession.getCurSelTag().equals(this.popupMenu.bookCountByGroup.get(item)))
                    localTextView.setTextColor(this.popupMenu.mContext.getResources().getColor(2131296326));
                // The label check below can override this divider setting, because it sets the
                // divider again for any row that is not the second label.
                dividerView.setVisibility(8);
            } else if (UserSession.getCurSelTag().equals(this.popupMenu.bookCountByGroup.get(item))) {
                localTextView.setTextColor(this.popupMenu.mContext.getResources().getColor(2131296326));
            }
            // A row matching the first label gets the icon and dividerView shown. A row matching
            // the second label is left as inflated, and every other row hides both.
            if (item.equals(this.popupMenu.mContext.getString(2131361968))) {
                localImageView.setVisibility(0);
                localImageView.setImageResource(2130837542);
                dividerView.setVisibility(0);
            } else if (!(item.equals(this.popupMenu.mContext.getString(2131361983)))) {
                localImageView.setVisibility(8);
                dividerView.setVisibility(8);
            }
        }

        return localView;
    }
}
