package cn.velvinor.service.sharemgr;

/**
 * 分享结果回调：code 0 成功，其它为失败或取消，msg 为提示文字或返回内容。
 */
public interface ShareCallback {
	void onShareResult(int code, String msg);
}
