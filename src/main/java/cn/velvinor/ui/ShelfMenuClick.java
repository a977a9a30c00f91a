package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.sync.BookDbHelper;

/**
 * Popup click handler that clears the current book's mark and dismisses the popup before calling
 * the host's handleMenuAction, so the mark is already cleared when the action runs.
 */
class ShelfMenuClick
    implements android.view.View.OnClickListener
{
	final BookActionListener host;
	
    private final PopupWindow popup;

    ShelfMenuClick(BookActionListener host2, PopupWindow popup2)
    {
        this.host = host2;
        this.popup = popup2;
    }

    @Override
    public void onClick(View view)
    {
    	BookDbHelper dbhelper = BookDbHelper.getInstance();
        dbhelper.clearMark(host.bookInfo.bookId);
        popup.dismiss();
        host.handleMenuAction();
    }

}
