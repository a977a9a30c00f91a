package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class UrlActionConfirmListener
    implements View.OnClickListener {
    final UrlActionPopup popup;

    UrlActionConfirmListener(UrlActionPopup paramUrlActionPopup) {
        this.popup = paramUrlActionPopup;
    }

    /**
     * Requires ComBinedBookShelfView.instance to exist. The book is removed before the popup closes.
     */
    public void onClick(View paramView) {
        ComBinedBookShelfView.instance.removeBook(this.popup.bookInfo);
        this.popup.popupWindow.dismiss();
    }
}
