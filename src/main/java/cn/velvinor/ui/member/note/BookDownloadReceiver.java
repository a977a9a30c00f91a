/*
 * Reacts to download status broadcasts for the purchaser's current book by branching on the
 * "status" extra. Status 0 loads the first chapter into the reader view unless the book is EPUB,
 * then drops the book from the activity's pending-download map. Statuses 1 and 4 show a message
 * naming the book and close the loading indicator; 4 also stores the book and updates the shelf.
 * Status 11 only closes the indicator. Book id, views and context come from the shared
 * ChapterPurchaser, whose context must be an IydBaseActivity for the casts to succeed.
 */
package cn.velvinor.ui.member.note;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;

import com.velvinor.readeriyd.ChapterData;

class BookDownloadReceiver implements DownloadCallback {
	final ChapterPurchaser purchaser;

	BookDownloadReceiver(ChapterPurchaser purchaser) {
		this.purchaser = purchaser;
	}

	@Override
	public void handleIntent(Intent broadcastIntent) {
		// A missing "status" extra yields -1, which falls to the default branch and does nothing.
		int errorCode = broadcastIntent.getIntExtra("status", -1);// 状态码
		// Loaded before the switch so that cases 1 and 4 can put the book name in their messages;
		// when it is null, those messages are skipped.
		BookInfo tDownloadBookInfo = this.purchaser.loadBookInfo(this.purchaser.bookId);
		switch (errorCode) {
			case 0:// 下载成功
				BookReadManager bookReadManager = new BookReadManager(ReadingJoyApp.iydSysApp,
						1);
				boolean isbookEpupBook = bookReadManager
						.isEpubBook(this.purchaser.bookId);
				// EPUB books are left alone here; only other formats get their first chapter
				// pushed into the reader view.
				if (!isbookEpupBook) {
					try {
						if (this.purchaser.readerView != null) {
							ChapterData data = this.purchaser
									.loadChapter(
											this.purchaser.bookId, 1);// 获取第一章
							// The content is cleared even when no chapter came back, and the
							// redraw flag plus invalidate make the view draw the new state.
							this.purchaser.readerView.clearContent();
							if (data != null) {
								this.purchaser.readerView
										.setChapterData(data,
												true);// 把数据先传入
							}
							this.purchaser.readerView
									.setRedrawNeeded(true);
							this.purchaser.readerView.invalidate();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				((IydBaseActivity) this.purchaser.context).mDownloadHashMap.remove(this.purchaser.bookId);
				break;

			case 1:
				if (tDownloadBookInfo != null)
					ToastUtil.makeText(
							StringUtils.stringSprintf(
									this.purchaser.context.getString(2131362536),
									tDownloadBookInfo.name),
							Toast.LENGTH_SHORT).show();
				((IydBaseActivity) this.purchaser.context).dismissLoading();
				break;

			case 4: {
						// 把该书保存到数据库
				BookInfo bookInfo = (BookInfo) broadcastIntent
						.getSerializableExtra("bookInfo");// 获取到书本的信息
				// The book info carried in the intent is saved before the shelf view refreshes, so
				// the refresh already sees it.
				MemberBookUtil.addBook(bookInfo);

				if (ComBinedBookShelfView.instance != null) {
					ComBinedBookShelfView.instance.refreshBook(this.purchaser.bookId);
				}
				// 把该书保存到sd卡的shelf文件
				long currDownLoadid = broadcastIntent.getLongExtra(
						"downloadId", -1);
				// -1 is the default when the "downloadId" extra is absent, so only a real id is
				// saved against the book id.
				if (currDownLoadid != -1) {
					ShelfHelper.saveDownloadId(this.purchaser.context,
							this.purchaser.bookId, currDownLoadid);
				}
				// 更新书架
				ShelfHelper.sendShelfRefresh(this.purchaser.context, true);
				if (tDownloadBookInfo != null)
					ToastUtil.makeText(StringUtils.stringSprintf(
							this.purchaser.context.getString(2131362534),
							tDownloadBookInfo.name), Toast.LENGTH_SHORT)
							.show();
				((IydBaseActivity) this.purchaser.context).dismissLoading();
				break;
			}
			case 11:
				((IydBaseActivity) this.purchaser.context).dismissLoading();
				break;
			default:
				break;
		}
	}
}
