/*
 * Worker thread started by BookShelfHandler on message 1200. At background priority it loads local
 * books, runs the cloud mode sync, then sends the recommendation request with code 1. The
 * HttpRequester is created lazily and kept on the shelf, so later runs reuse it. The shelf is
 * marked refreshing only after the request is sent.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

import android.os.Process;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.service.http.HttpRequester;

class RecommendLoadThread extends Thread {
	final BookShelfHandler parent;

	RecommendLoadThread(BookShelfHandler parent) {
		super();
		this.parent = parent;
	}

	public void run() {
		Process.setThreadPriority(10);
		((ComBinedBookShelfView) this.parent.shelf).loadLocalBooks();

		CloudSyncManager.getReadyInstance().getModeSync();
		// 获取推荐
		if (((ComBinedBookShelfView) this.parent.shelf).requester == null) {
			((ComBinedBookShelfView) this.parent.shelf).requester = new HttpRequester(
					this.parent.shelf.context, ((ComBinedBookShelfView) this.parent.shelf).handler);
		}

		((ComBinedBookShelfView) this.parent.shelf).requester.sendRequest(
				((ComBinedBookShelfView) this.parent.shelf).buildRequestUrl("http://s.bookapp.example/mobile/reader/bs/newRecommend?format=json"), 1);
		this.parent.shelf.setRefreshing(true);

	}
}
