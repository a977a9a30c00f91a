/*
 * Reacts to status broadcasts from the whole-book download on behalf of the download activity. The
 * activity registers it in its download map under the book id when it starts the download service.
 * Status 4 ends the download: the listener leaves the map, the book goes to the member collection
 * or the purchased shelf depending on the subscription, the shelf is refreshed and a success toast
 * is shown. Statuses 1 and 11 only close the loading dialog and finish the activity, and any other
 * status is ignored.
 */
package cn.velvinor.dlwholebook;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

class DownloadStatusListener implements DownloadCallback {
    final dlwholebookActivity activity;

    DownloadStatusListener(dlwholebookActivity _this) {
        this.activity = _this;
    }

    @Override
    public void handleIntent(Intent intent) {
        // The default -1 is used when the intent has no status; it matches no case and leaves the
        // activity open.
        int status = intent.getIntExtra("status", -1);
        // Looked up in the local book table before the switch. Only status 1 uses it, and it is
        // null for an empty or unknown id.
        BookInfo book = activity.findBook(activity.bookId);
        switch (status) {
        case 4:
            BookInfo bookInfo = (BookInfo) intent.getSerializableExtra("bookInfo");
            // Drops this listener's entry from the activity's map now that the download has
            // completed.
            activity.mDownloadHashMap.remove(activity.bookId);
            // Subscribers get the book in their member collection, and everyone else gets it on
            // the purchased shelf.
            if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
                MemberBookUtil.addBook(bookInfo);
            } else {
                ShelfHelper.addPurchasedBookToShelf(bookInfo);
            }
            // The shelf view is a static instance that may not exist yet, so it is refreshed only
            // when present.
            if (ComBinedBookShelfView.instance != null) {
                ComBinedBookShelfView.instance.refreshBook(activity.bookId);
            }
            long downloadId = intent.getLongExtra("downloadId", -1L);
            // -1 is the default for an absent extra, so no download id is saved in that case.
            if (downloadId != -1L) {
                ShelfHelper.saveDownloadId(activity, activity.bookId, downloadId);
            }
            ShelfHelper.sendShelfRefresh(activity, true);
            // The toast needs the name from the intent's book info. Without it no message appears,
            // but the activity still closes.
            if (bookInfo != null) {
                ToastUtil.makeText(
                        StringUtils.stringSprintf(
                                activity.getString(R.string.book_down_success_msg), bookInfo.name),
                        Toast.LENGTH_SHORT).show();
            }
            activity.dismissLoading();
            activity.finish();
            break;
        case 1:
            if (book != null) {
                ToastUtil.makeText(
                        StringUtils.stringSprintf(
                                activity.getString(R.string.book_down_book_exists), book.name),
                        Toast.LENGTH_SHORT).show();
            }
            activity.dismissLoading();
            activity.finish();
            break;
        case 11:
            activity.dismissLoading();
            activity.finish();
            break;
        }
    }
}
