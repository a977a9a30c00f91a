/*
 * Receives download results for one book; startDownload registers it in the activity's
 * mDownloadHashMap under the fragment's bookId. handleIntent branches on the intent's status.
 * Status 1 toasts the book name when a local record exists. Status 4 files the downloaded book
 * onto the member list or the shelf and refreshes the shelf views. Status 11 only closes the
 * loading dialog. Each handled status ends by dismissing the activity's loading dialog; any other
 * status, including -1 when the extra is absent, changes nothing.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

class DownloadResultCallback implements DownloadCallback {

   final WebBookCatalogueFragment fragment;

   DownloadResultCallback(WebBookCatalogueFragment f) {
      fragment = f;
   }

   @Override
   public void handleIntent(final Intent intent) {
      int result = -1;
      BookInfo info = null;
      try {
         result = intent.getIntExtra("status", -1);
         // getBookInfo catches its own failures and returns null. The catch here covers a failing
         // intent read, which leaves result at -1.
         info = fragment.getBookInfo(fragment.bookId);
      } catch (Exception e) {
         System.err.println(e.toString());
      }
      switch (result) {
         case 1:
            if (info != null) {
               ToastUtil.makeText(StringUtils.stringSprintf(fragment.getActivity().getString(R.string.book_download_already), info.name), Toast.LENGTH_SHORT).show();
            }
            ((IydBaseActivity)fragment.getActivity()).dismissLoading();
            break;
         case 4:
            // For status 4 the book info comes from the intent rather than the local lookup above.
            // The callback then removes itself from the map, so it is no longer registered under
            // this book id.
            BookInfo bookInfo = (BookInfo)intent.getSerializableExtra("bookInfo");
            ((IydBaseActivity)fragment.getActivity()).mDownloadHashMap.remove(fragment.bookId);
            // Subscribers get the book on the member list and others on the purchased shelf,
            // matching the work_dir flag that startDownload sends.
            if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
               MemberBookUtil.addBook(bookInfo);
            } else {
               ShelfHelper.addPurchasedBookToShelf(bookInfo);
            }
            if (ComBinedBookShelfView.instance != null) {
               ComBinedBookShelfView.instance.refreshBook(fragment.bookId);
            }
            // A downloadId is saved only when the intent carries one; -1 marks it as absent.
            long otherPayedDownloadId = intent.getLongExtra("downloadId", -1);
            if (otherPayedDownloadId != -1) {
               ShelfHelper.saveDownloadId(fragment.getActivity(), fragment.bookId, otherPayedDownloadId);
            }
            ShelfHelper.sendShelfRefresh(fragment.getActivity(), true);
            if (bookInfo != null) {
               ToastUtil.makeText(StringUtils.stringSprintf(fragment.getActivity().getString(R.string.book_download_already_download), bookInfo.name), Toast.LENGTH_SHORT).show();
            }
            ((IydBaseActivity)fragment.getActivity()).dismissLoading();
            break;
         case 11:
            ((IydBaseActivity)fragment.getActivity()).dismissLoading();
            break;
      }
   }
}
