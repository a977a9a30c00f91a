/*
 * Hosts the bookshelf tab. init inflates the layout and places a ComBinedBookShelfView in its
 * container, and refreshTab forwards to that view. onResume starts a ShelfTimeoutThread, which
 * calls isRefreshDue to decide whether to upload the shelf. The constructor stores itself in the
 * static instance, so other code reaches the most recently built tab. init must run before
 * refreshTab, which otherwise meets a null view.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

/**
 * 书架
 */
public class BookShelfTab extends BaseTabView {
	private ComBinedBookShelfView bookShelfView;

	public static String bookShelfAction = "iyd.broadcast.switch.bookshelf";
	public static String memberAction = "iyd.broadcast.switch.member";

	public static BookShelfTab instance = null;

	private FrameLayout container;

	public BookShelfTab(Context context, Bundle bundle) {
		super(context, bundle);

		instance = this;
	}

	/**
	 * Converts a number of minutes to milliseconds.
	 */
	private Long minutesToMillis(int minutesCount) {
		return Long.valueOf(minutesCount * 60 * 1000);
	}

	/**
	 * Returns true if more than 30 minutes have passed since the last
	 * bookshelf update, false otherwise.
	 */
	final boolean isRefreshDue() {
		// A missing key reads as 0, so the first check finds a refresh due, since the current time
		// is far past 30 minutes, which is 1,800,000 ms.
		Long lastTime = ReadingJoyApp.iydSysConfig.getLong(
				MainTab.BOOK_LASTTIME_UPDATE_KEY, 0);// 设置为0
		Long currentTime = Long.valueOf(System.currentTimeMillis());
		Long delta = Long.valueOf(currentTime - lastTime);

		// Is it time to refresh?
		boolean isRefreshDue = delta > minutesToMillis(30);
		return isRefreshDue;
	}

	@Override
	public void refreshTab() {
		this.bookShelfView.refresh();
	}

	public void init() {
		this.rootView = (ViewGroup) View.inflate(context,
				2130903214, null);
		this.container = (FrameLayout) this.findViewById(2131231653);
		this.bookShelfView = new ComBinedBookShelfView(context, null);
		this.bookShelfView.init();
		this.container.addView(bookShelfView.getView());
	}

	public void onResume() {
		new ShelfTimeoutThread(this).start();
	}

}
