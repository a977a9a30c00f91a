/*
 * ShelfBookAdapter that also keeps the owning MemberShelfFragment. updateAdapter creates it once,
 * passing the fragment's section keys and starts, and every other argument goes straight to the
 * superclass.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

class MemberBookAdapter extends ShelfBookAdapter {

    final MemberShelfFragment shelfView;

    MemberBookAdapter(MemberShelfFragment shelfView, Context context, MemberModel MemberModel, MemberBookHandler bookStore,
                                  ShelfListener viewCache, List sectionKeys, List sectionStarts, ListView bookListView, int viewType) {
        super(context, MemberModel, bookStore, viewCache, sectionKeys, sectionStarts, bookListView, viewType);
        this.shelfView = shelfView;
    }
}
