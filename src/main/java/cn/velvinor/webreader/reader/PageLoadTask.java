package cn.velvinor.webreader.reader;

import java.io.File;

import android.os.AsyncTask;

/**
 * Reads a chapter file (decrypted by the callback) off the UI thread and shows it in the content
 * view. A chapter whose file is missing asks the host to download the book.
 */
class PageLoadTask extends AsyncTask<ReaderInfo, Void, String> {
	private final ContentWebView view;
	private ReaderInfo mark;

	PageLoadTask(ContentWebView view) {
		this.view = view;
	}

	@Override
	protected String doInBackground(ReaderInfo... marks) {
		mark = marks[0];
		String url = mark.getUrl();
		if (url == null)
			return null;
		String path = url.startsWith("file://") ? url.substring(7) : url;
		if (!new File(path).exists())
			return null;
		return view.readerView.callback.readDecryptedFile(path);
	}

	@Override
	protected void onPostExecute(String html) {
		if (view.readerView.callback == null)
			return;
		if (html == null) {
			mark.chapterSwitching = false;
			view.readerView.callback.dismissLoading();
			view.readerView.callback.onDownloadRequested();
			return;
		}
		view.showContent(mark, html);
	}
}
