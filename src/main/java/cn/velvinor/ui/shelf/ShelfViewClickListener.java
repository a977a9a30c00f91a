/*
 * Handles a click on the shelf view by refilling the view's shared shareBooks list from the page
 * that matches the current bookshelf style, then opening a SharePopup over that list, anchored at
 * the view. The style is read from the ready CloudSyncManager instance on every click, so a style
 * change takes effect on the next click.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.ui.SharePopup;

import java.util.List;

class ShelfViewClickListener implements View.OnClickListener {
   
	final ComBinedBookShelfView shelfView;

	 ShelfViewClickListener(ComBinedBookShelfView view) {
		shelfView = view;
	}

	@Override
	public void onClick(View paramView) {
		BookshelfStyle mode=CloudSyncManager.getReadyInstance().getModeSync().getBookshelfStyle();
		if(mode==BookshelfStyle.MODERN){
			ModernShelfPage modernPage=shelfView.shelfHolder.getModernPage();
			if(modernPage!=null){
				List<BookListItem> list=modernPage.getBooks();
				// Clearing before copying means a page that returns null or an empty list leaves
				// shareBooks empty, not holding books from an earlier click.
				shelfView.shareBooks.clear();
				if(list!=null&&list.size()>0){
					shelfView.shareBooks.addAll(list);
				}
			}else{
				shelfView.shareBooks.clear();
			}
		}else if(mode==BookshelfStyle.SOCIAL){
			if(shelfView.shelfHolder!=null){
				SocialShelfPage socialPage=shelfView.shelfHolder.getSocialPage();
				if(socialPage!=null){
					List<BookListItem> list=socialPage.getBooks();
					shelfView.shareBooks.clear();
					if(list!=null&&list.size()>0){
						shelfView.shareBooks.addAll(list);
					}
				}else{
					shelfView.shareBooks.clear();
				}
			}
		}
		// When the style is neither MODERN nor SOCIAL, or shelfHolder is null in SOCIAL mode,
		// shareBooks is not touched and the popup gets whatever it held before.
		SharePopup popup=new SharePopup(shelfView.context, null, shelfView.shareBooks);
		popup.showAt(shelfView.getView(), 0);
	}
}
