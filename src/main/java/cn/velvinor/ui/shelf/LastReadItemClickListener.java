/*
 * Handles taps on the last-read list: in edit mode it toggles the tapped book in the adapter's
 * selection map and updates the select-all label on the shared shelf view, otherwise it opens the
 * book. Every index is position minus 1.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.R;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class LastReadItemClickListener implements AdapterView.OnItemClickListener {

    final CombinedLastReadListViewShelf owner;
    LastReadItemClickListener(CombinedLastReadListViewShelf arg1) {
        super();
        owner = arg1;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        if(ComBinedBookShelfView.instance.editMode){
            // Key is arg2-1, so tapping position 3 toggles key 2; a missing key means unselected.
            if(this.owner.adapter.getSelectionMap().get(arg2-1)==null){
                this.owner.adapter.getSelectionMap().put(arg2-1, true);
            }else {
                this.owner.adapter.getSelectionMap().remove(arg2-1);
            }
            // The label shows select_all until every book is selected, then selected_all.
            if (ComBinedBookShelfView.instance != null 
                    && !this.owner.adapter.isAllSelected()) {
                ComBinedBookShelfView.instance.setSelectAllText(
                        owner.mContext.getText(R.string.select_all)
                        .toString());
            } else if (ComBinedBookShelfView.instance != null 
                    && this.owner.adapter.isAllSelected()) {
                ComBinedBookShelfView.instance.setSelectAllText(
                        owner.mContext.getText(R.string.selected_all)
                        .toString());
            }
            this.owner.refreshView();
        }else{
            // Uses the same minus-one index, so position 1 opens the first book.
            this.owner.openBookAt(arg2-1);
        }
    }
}
