/*
 * Applies an upload result off the main thread, then posts a RefreshShelfRunnable so the shelf
 * reloads on the UI thread.
 */
package cn.velvinor.maintab.view;

class ShelfUploadThread extends Thread {
	final BookShelfHandler parent;

	private final String payload;

	ShelfUploadThread(BookShelfHandler parent, String payload) {
		super();
		this.parent = parent;
		this.payload = payload;
	}

	public void run() {
		this.parent.shelf.applyUploadResult(this.payload);
		this.parent.shelf.runOnUi(new RefreshShelfRunnable(this));
	}
}
