package cn.velvinor.service.updatemgr.callback;

/** Listener of UpdateMgr: the outcome of an update check, and the request to quit for an install. */
public interface UpdateMgrCallback {
	/** operate: the check's command; netState: 1 the server answered; error: 0 none; msgId: the answer's flag. */
	default void checkUpdateResult(int operate, int netState, int error, int msgId) {
	}

	void exitAPP();
}
