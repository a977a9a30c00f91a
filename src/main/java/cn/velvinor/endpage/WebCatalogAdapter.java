/*
 * Lists chapter titles for a CatalogView opened from the web reader and draws one row in a
 * highlight colour. The constructor copies the reader view's chapter list once and selects the row
 * whose chapterId matches the view's chapterId. The class has no setter, so the list and the
 * private selection stay as built; getSelectedPosition only reads the selection.
 */
package cn.velvinor.endpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.model.ChapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Web 阅读器的章节目录适配器
 */
final class WebCatalogAdapter extends BaseAdapter {
    private int selectedPosition;
    private List items = new ArrayList();
    final CatalogView parent;
    
    WebCatalogAdapter(CatalogView paramCatalogView) {
        super();
        parent = paramCatalogView;
        // Chapters are copied only when both the activity and its reader view exist; otherwise the
        // adapter stays empty and the selection falls back to 0.
        if (paramCatalogView.webReaderActivity != null && paramCatalogView.webReaderActivity.readerView != null) {
            List localList = paramCatalogView.webReaderActivity.readerView.getChapterList();
            if (localList != null) {
                this.items.clear();
                this.items.addAll(localList);
            }
        }
        selectedPosition = findPosition(paramCatalogView.chapterId);
    }
    /**
     * A null id or no match gives row 0, also for an empty list.
     */
    private int findPosition(String paramString) {
        if (paramString != null) {
            for (int i = 0; i < items.size(); i++) {
                if (paramString.equals(((ChapterItem) items.get(i)).chapterId)) {
                    return i;
                }
            }
        }
        return 0;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }
    
    @Override
    public long getItemId(int position) {
        return (long) position;
    }
    
    public String getTitle(int paramInt) {
    	  // A null prefix becomes empty, so prefix "1. " with label "Start" shows "1. Start", and
    	  // a chapter without a prefix shows just its label.
    	  String prefix = ((ChapterItem) this.items.get(paramInt)).prefix;
          if (prefix == null) {
              prefix = "";
          }
    	  return prefix+ ((ChapterItem) this.items.get(paramInt)).label;
    }
    public ChapterItem getItemAt(int paramInt) {
        // An index past the end gives null; a negative index still throws.
        if (paramInt < this.items.size()) { return (ChapterItem) this.items.get(paramInt); }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
        	convertView = LayoutInflater.from(parent.getContext()).inflate(2130903066, parent, false);
        }
        LinearLayout layout = (LinearLayout) convertView.findViewById(2131230897);
        TextView titleView = (TextView)convertView.findViewById(2131230898);
        titleView.setText(getTitle(position));
        // Each row is reset to the normal colour first, so a recycled row does not keep the
        // highlight of another position.
        titleView.setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(2131296468));
        if (selectedPosition == position) {
            titleView.setTextColor(this.parent.context.getResources().getColor(2131296314));
        }
        return convertView;
    }
    
    /**
     * @return int return the selectedPosition
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
