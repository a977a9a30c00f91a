/*
 * Lists chapter titles for a CatalogView and draws one selected row in a highlight colour. The
 * constructor copies the book view's chapter list and, when there is one, starts ChapterLoader
 * with a CatalogHandler. That handler later replaces the list through setItems and moves
 * selectedPosition.
 */
package cn.velvinor.endpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.chapter.ChapterLoader;

import com.velvinor.readeriyd.ChapterInfo2;

import java.util.ArrayList;
import java.util.List;

final class CatalogAdapter extends BaseAdapter {
    int selectedPosition;
    List items;
    final CatalogView parent;
    
    CatalogAdapter(CatalogView paramCatalogView) {
    	   super();
       items = new ArrayList();
       parent = paramCatalogView;
       // Without a book view or a chapter list the adapter starts empty and no loading is started,
       // so only a later setItems can fill it.
       if (paramCatalogView.bookView != null) {
           List localList = paramCatalogView.bookView.getChapterList();
           if (localList != null) {
               items.addAll(localList);
               CatalogHandler localCatalogHandler = new CatalogHandler(paramCatalogView);
               ChapterLoader.startLoad(paramCatalogView.readerActivity, localCatalogHandler,
                   paramCatalogView.bookView.filePath);
           }
       }
       selectedPosition = findPosition(paramCatalogView.chapterId);
   }
    /**
     * A null id or no match gives 0, so the first row is selected by default, even for an empty
     * list.
     */
    private int findPosition(String paramString) {
        if (paramString != null) {
            for (int i = 0; i < items.size(); i++) {
                if (paramString.equals(((ChapterInfo2)items.get(i)).chapterId)) {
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
        return (long)position;
    }
    
    public String getTitle(int paramInt) {
    	return ((ChapterInfo2)items.get(paramInt)).title;
    }
    
    /**
     * Unlike getTitle, an index past the end returns null instead of throwing; a negative index
     * still throws.
     */
    public ChapterInfo2 getItemAt(int paramInt) {
        if (paramInt < this.items.size()) {
            return (ChapterInfo2)this.items.get(paramInt);
        }
        return null;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = LayoutInflater.from(parent.getContext()).inflate(2130903066, parent, false);
        }
        
        TextView titleView = (TextView)convertView.findViewById(2131230898);
        titleView.setText(getTitle(position));
        // Every row is first given the normal colour, so a recycled convertView never keeps the
        // highlight from an earlier position.
        titleView.setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(2131296468));
        if (selectedPosition == position) {
            titleView.setTextColor(this.parent.context.getResources().getColor(2131296314));
        }
        return convertView;
    }
    /**
     * @param items the items to set
     */
    public void setItems(final List items) {
        // A null list leaves the items as they are. Otherwise the contents are replaced in place
        // and the list redraws, while selectedPosition is left for the caller to update.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            
            notifyDataSetChanged();
        }
    }
}
