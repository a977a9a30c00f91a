/*
 * Reacts to download status intents for the catalog's book by reading the status extra and
 * branching on its value. Status 1 shows a toast with the book's name. Status 4 stores the
 * finished book on the shelf or member list, refreshes the shelf views and shows another toast.
 * Status 11 only closes the loading indicator. All three close the host activity's loading
 * indicator; any other status, including a missing extra read as -1, does nothing.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

class DownloadResultReceiver implements DownloadCallback {
    final CatalogView owner;

    DownloadResultReceiver(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void handleIntent(Intent intent) {
        int message = intent.getIntExtra("status", -1);
        // The book is looked up before the switch, so a book that cannot be found only suppresses
        // the toasts.
        BookInfo bookInfo = owner.queryBookInfo(owner.bookId);
        switch (message) {
        case 1:
            if (bookInfo != null) {
                ToastUtil.makeText(StringUtils.stringSprintf(owner.context.getString(2131362536),
                        bookInfo.name), Toast.LENGTH_SHORT).show();
            }
            ((IydBaseActivity) owner.context).dismissLoading();

            break;
        case 4:
            // The book to store comes from the intent, not from the lookup above.
            final BookInfo info = (BookInfo) intent.getSerializableExtra("bookInfo");
            ((IydBaseActivity) owner.context).mDownloadHashMap.remove(owner.bookId);
            // Subscribed users get the book through the member path; everyone else gets it added
            // to the shelf as purchased.
            if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
                MemberBookUtil.addBook(info);
            } else {
                cn.velvinor.ui.shelf.ShelfHelper.addPurchasedBookToShelf(info);
            }
            if (ComBinedBookShelfView.instance != null) {
                ComBinedBookShelfView.instance.refreshBook(owner.bookId);
            }
            // A missing downloadId extra defaults to -1 and is not saved.
            long downloadId = intent.getLongExtra("downloadId", -1);
            if (downloadId != -1) {
                cn.velvinor.ui.shelf.ShelfHelper.saveDownloadId(owner.context, owner.bookId, downloadId);
            }
            cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(owner.context, true);

            if (bookInfo != null) {
                ToastUtil.makeText(StringUtils.stringSprintf(owner.context.getString(2131362534),
                        bookInfo.name), Toast.LENGTH_SHORT).show();
            }
            ((IydBaseActivity) owner.context).dismissLoading();
            // falls through
        case 11:
            ((IydBaseActivity) owner.context).dismissLoading();
            break;
        }
    }
}
