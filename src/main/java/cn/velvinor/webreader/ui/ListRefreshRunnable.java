/*
 * Passes the list captured at construction to showFontTips, reaching the reader activity through
 * the font-tips thread's owner.
 */
package cn.velvinor.webreader.ui;

import java.util.ArrayList;

class ListRefreshRunnable implements Runnable {

	final FontTipsThread owner;

	private final ArrayList str;

	ListRefreshRunnable(FontTipsThread listRefreshOwner, ArrayList list) {

		super();
		this.owner = listRefreshOwner;
		this.str = list;
	}

	@Override
	public void run() {
		this.owner.owner.showFontTips(this.owner.owner.readerActivity, this.str);
	}

}
