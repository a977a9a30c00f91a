/*
 * Receives ChapterLoader messages for a CatalogView and keeps its loading indicator, chapter list
 * and highlighted row in step. What 0 shows loading. What 1 and 4 load a new list into the
 * adapter, reveal the list when it is not empty, re-select the current chapter and then hide
 * loading. What 2, 3, 5 and 6 only hide loading, and other codes are ignored.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public class CatalogHandler extends Handler {
    final CatalogView parent;
    
    public CatalogHandler(CatalogView paramCatalogView) {
        super();
        parent = paramCatalogView;
    }
    
    /**
     * Selects the row before the first chapter starting after the current offset. For example,
     * with startOffsets 0, 500, 900 and offset 600, index 2 is found and row 1 is selected. If the
     * offset is past every start, the last row is selected.
     */
    private void updateSelection() {
        int chapterCount = parent.chapterAdapter.items.size();
        // With no current chapter the offset is 0, and that always ends with the first row
        // selected.
        long currentOffset = parent.bookView.getCurrentChapter() != null ? parent.bookView.getCurrentChapter().offset : 0L;
        // For an empty list the loop stops at once with row 0 selected.
        for (int j = 0; j <= chapterCount; j++) {
            if (j == chapterCount || currentOffset < ((com.velvinor.readeriyd.ChapterInfo2) parent.chapterAdapter.items.get(j)).startOffset) {
                parent.chapterAdapter.selectedPosition = (j >= 1 ? j - 1 : 0);
                parent.chapterListView.setSelection(parent.chapterAdapter.selectedPosition);
                parent.chapterAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    
    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        default:
            return;
        case 0:
            parent.showLoading();
            return;
        case 1:
        case 4:
            // When the adapter is missing the method returns early, so loading is not hidden.
            if (this.parent.chapterAdapter != null) {
                if (paramMessage.obj != null) { this.parent.chapterAdapter.setItems((List)paramMessage.obj); }
                if (this.parent.chapterAdapter.getCount() != 0) {
                    this.parent.chapterListView.setVisibility(0);
                    this.parent.emptyScroll.setVisibility(8);
                    this.parent.emptyLayout.setVisibility(8);
                    updateSelection();
                }
                break;
            }
            return;
        case 2:
        case 3:
        case 5:
        case 6:
        }
        this.parent.hideLoading();
    }
}
