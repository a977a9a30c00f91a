/*
 * Reloads the shelf's books on the UI thread after ShelfUploadThread applies an upload result.
 */
package cn.velvinor.maintab.view;

class RefreshShelfRunnable implements Runnable {
	final ShelfUploadThread parent;

	RefreshShelfRunnable(ShelfUploadThread parent) {
		super();
		this.parent = parent;
	}

	public void run() {
		this.parent.parent.shelf.reloadBooks();
	}
}
