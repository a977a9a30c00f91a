/*
 * Handles a tap in the table of contents by moving the book view to the chosen chapter's offset
 * and closing the TOC fragment.
 */
package cn.velvinor.endpage;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class ChapterJumpClickListener implements AdapterView.OnItemClickListener {
    final CatalogView owner;

    ChapterJumpClickListener(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is shifted by one and clamped, so positions 0 and 1 both pick item 0, and
        // position 5 picks item 4.
        int index = position - 1;
        if (index < 0) {
            index = 0;
        }
        com.velvinor.readeriyd.ChapterInfo2 info = owner.chapterAdapter.getItemAt(index);
        if (owner.context == null || owner.bookView == null || info == null) {
            return;
        }
        com.velvinor.readeriyd.ChapterData data = owner.bookView.getChapterData();
        // Only the offset is replaced; the rest of the current chapter data is kept and written
        // back.
        data.offset = info.offset;
        owner.bookView.setChapterData(data);
        owner.bookView.setNeedRedraw(true);
        owner.bookView.postInvalidate();
        ((IydBaseActivity) owner.context).popFg("fragment_toc");
    }
}
