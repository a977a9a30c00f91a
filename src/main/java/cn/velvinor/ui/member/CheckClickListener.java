/*
 * Copies a shelf row's check box state into its ShelfItem when tapped, then updates the select-all
 * label of the shared MemberShelfView instance: one resource string when the item became
 * unchecked, another once isAllChecked reports every counted item checked.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.CheckBox;

class CheckClickListener implements View.OnClickListener {
    final MemberShelfAdapter owner;
    private final int position;
    private final CheckBox checkBox;

    CheckClickListener(MemberShelfAdapter owner, int position, CheckBox checkBox) {
        this.owner = owner;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        ((ShelfItem) owner.items.get(position)).checked = checkBox.isChecked();

        if (false == ((ShelfItem) owner.items.get(position)).checked && MemberShelfView.instance != null) {

            MemberShelfView.instance.setSelectAllText(owner.mContext.getText(2131361934).toString());
        } else if (MemberShelfView.instance != null && owner.isAllChecked()) {
            MemberShelfView.instance.setSelectAllText(owner.mContext.getText(2131362058)
                    .toString());
        }

    }

}
