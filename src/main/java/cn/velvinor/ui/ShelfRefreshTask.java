/*
 * Runnable that, when the shelf view instance exists, calls updateBookProgress on the importer's
 * host with its bookId, 100 and false.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class ShelfRefreshTask implements Runnable {
	final BookImporter taskHost;

	ShelfRefreshTask(BookImporter bookImporter) {
		this.taskHost = bookImporter;
	}

	public void run() {
		if (ComBinedBookShelfView.instance != null) {
			this.taskHost.host.updateBookProgress(
					this.taskHost.bookId, 100, false);
		}

	}
}
