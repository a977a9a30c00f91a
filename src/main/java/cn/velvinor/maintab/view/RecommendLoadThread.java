package cn.velvinor.maintab.view;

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
		// 10 is Android's background thread priority.
		Process.setThreadPriority(10);
		((BookShelfView) this.parent.shelf).loadLocalBooks();

		// Local books and mode sync come before the recommendation request. The requester is
		// created once and reused.
		CloudSyncManager.getReadyInstance().getModeSync();
		// 获取推荐
		if (((BookShelfView) this.parent.shelf).requester == null) {
			((BookShelfView) this.parent.shelf).requester = new HttpRequester(
					this.parent.shelf.context, ((BookShelfView) this.parent.shelf).handler);
		}

		((BookShelfView) this.parent.shelf).requester.sendRequest(
				((BookShelfView) this.parent.shelf).buildRequestUrl("http://s.bookapp.example/mobile/reader/bs/newRecommend?format=json"), 1);
		// Refreshing is marked only after the request has been sent.
		this.parent.shelf.setRefreshing(true);

	}
}
