package cn.velvinor.bookdownload.save;

import android.content.Context;

import cn.velvinor.R;

/**
 * Unzips, encodes and records a downloaded book off the main thread, then reports the outcome.
 */
class SaveIydtThread extends Thread {
	final BookSaver bookSaver;
	private final Context context;
	private final SaveInfo saveInfo;
	private final SaveCallback callback;

	SaveIydtThread(BookSaver bookSaver, Context context, SaveInfo saveInfo, SaveCallback callback) {
		this.bookSaver = bookSaver;
		this.context = context;
		this.saveInfo = saveInfo;
		this.callback = callback;
	}

	@Override
	public void run() {
		saveInfo.status = 0;
		saveInfo.msg = context.getString(R.string.downloading);
		callback.onProgress(saveInfo);
		if (bookSaver.saveBookFile(context, saveInfo.pathName, saveInfo, callback)) {
			saveInfo.status = 1;
			saveInfo.progress = 100;
			saveInfo.saved = true;
			callback.onSuccess(saveInfo);
		} else {
			callback.onFailure(saveInfo);
		}
	}
}
