/*
 * Returns the chosen TOC entry's page to the host activity as its result code and closes the TOC
 * fragment.
 */
package cn.velvinor.endpage;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class TocItemClickListener implements AdapterView.OnItemClickListener {
    final CatalogView owner;

    TocItemClickListener(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The rows are offset by one: positions 0 and 1 both map to mItems[0], and position 4 maps
        // to mItems[3].
        int index = position - 1;
        if (index < 0) {
            index = 0;
        }
        // Taps are ignored until the owner has items.
        if (owner.mItems != null) {
            ((Activity) owner.context).setResult(owner.mItems[index].page);
            ((IydBaseActivity) owner.context).popFg("fragment_toc");
        }
    }
}
