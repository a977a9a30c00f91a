package cn.velvinor.cmreadbookdownload.save;

/**
 * Told how a CM book or chapter save went (see SaveResult.status).
 */
public interface SaveCallback {
	void onSaveSuccess(SaveResult result);
}
