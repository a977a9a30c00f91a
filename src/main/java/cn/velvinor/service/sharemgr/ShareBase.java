package cn.velvinor.service.sharemgr;

/**
 * 各分享平台的基类。当前分享的回调由 ShareManager 在每次分享前设置，
 * 平台的结果经 notify 交给它。
 */
public class ShareBase {

	static ShareCallback callback;

	public static void notify(int code, String msg) {
		if (callback != null) {
			callback.onShareResult(code, msg);
		}
	}
}
