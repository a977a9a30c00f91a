package cn.velvinor.bookdownload.save;

/**
 * Told of a book save's progress and outcome.
 */
public interface SaveCallback {
	void onProgress(SaveInfo info);

	void onSuccess(SaveInfo info);

	void onFailure(SaveInfo info);
}
