/*
 * Adapts CmChapterList's chapters into table-of-contents rows. The constructor builds one TocItem
 * per ChapterInfo2 through init and picks the current chapter's row with findChapterIndex, while
 * refresh rebuilds the items and notifies observers. getView resolves each item's download state
 * on first display and caches it, then chooses the text colour and click action: downloaded rows
 * open the chapter and the others start a download.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.ChapterInfo2;

import java.util.ArrayList;
import java.util.List;

class TocListAdapter extends BaseAdapter {

    private List items = new ArrayList();
    /**
     * Row drawn in the highlight colour, or -1 for none. It is set only in the constructor, so
     * refresh does not move it.
     */
    private int selectedPosition = -1;

    public TocListAdapter(CmChapterList list) {
        host = list;
        init();
        selectedPosition = host.findChapterIndex(host.chapterId);
    }

    /**
     * Builds fresh items with state -2, so download states cached on old items are discarded and
     * looked up again when displayed.
     */
    public void refresh() {
        List chapters = new ArrayList();
        for (int i = 0; i < host.chapters.size(); i++) {
            TocItem item = new TocItem(host);
            ChapterInfo2 info = (ChapterInfo2)host.chapters.get(i);
            item.index = i;
            item.flag = 0;
            item.downloadState = -2;
            item.name = info.name;
            item.chapterId = info.chapterId;
            item.bookId = info.bookId;
            item.cmChapterId = info.cmChapterId;
            item.cmBookId = info.cmBookId;
            chapters.add(item);
        }
        setItems(chapters);
    }

    /**
     * Copies the argument into the adapter's own list, so later changes to it do not alter the
     * rows.
     */
    public void setItems(List l) {
        items.clear();
        items.addAll(l);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Inflates a row only when no view is given to reuse. Listeners are replaced on every bind, so
     * a reused row never keeps a previous item's action.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = host.mInflater.inflate(0x7f03001a, null);
        }
        LinearLayout layout = (LinearLayout)view.findViewById(0x7f0800b1);
        TextView textview = (TextView)view.findViewById(0x7f0800b2);
        TocItem item = (TocItem)items.get(position);
        textview.setText(item.name);
        // hasDownloadedChapter is queried once per item; the stored 0 or -1 lets later binds skip
        // the lookup.
        if (-2 == item.downloadState) {
            item.downloadState = host.hasDownloadedChapter(host.bookId, item.cmChapterId) ? 0 : -1;
        }
        boolean downloaded = item.downloadState == 0;
        if (downloaded) {
            textview.setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(0x7f0900d4));
            layout.setOnClickListener(new TocItemOpenListener(host, item));
        } else {
            textview.setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(0x7f0900d3));
            layout.setOnClickListener(new TocItemClickListener(host, item));
        }
        // Applied after the download colour, so the selected row shows the highlight whether or
        // not it is downloaded.
        if (selectedPosition == position)
            textview.setTextColor(host.mContext.getResources().getColor(0x7f09003a));
        return view;
    }

    /**
     * Appends without clearing or notifying, so a second call would double the rows.
     */
    public void init() {
        for (int i = 0; i < host.chapters.size(); i++) {
            TocItem item = new TocItem(host);
            ChapterInfo2 info = (ChapterInfo2)host.chapters.get(i);
            item.index = i;
            item.flag = 0;
            item.downloadState = -2;
            item.name = info.name;
            item.chapterId = info.chapterId;
            item.bookId = info.bookId;
            item.cmChapterId = info.cmChapterId;
            item.cmBookId = info.cmBookId;
            items.add(item);
        }
    }

    final CmChapterList host;

}
