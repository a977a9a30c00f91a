/*
 * Handles a click by broadcasting a book-download intent that carries the current book id and
 * status 11, then shows the message text. Afterwards it either returns to the selected product,
 * when a result is shown, or closes the activity.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.view.View;

class BookDownloadClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    BookDownloadClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        Intent bi = new Intent();
        // Setting the package keeps the broadcast inside this app's own receivers.
        bi.setPackage(this.activity.getPackageName());
        bi.putExtra("bookId", this.activity.payInfo.bookId);
        bi.putExtra("status", 11);
        bi.setAction("action.cn.iyd.swsw.book.download");
        this.activity.sendBroadcast(bi);
        this.activity.messageText.setVisibility(View.VISIBLE);
        if (this.activity.isResultShown) {
            this.activity.showProduct(this.activity.selectedProductIndex);
        } else {
            this.activity.close();
        }
    }
}
