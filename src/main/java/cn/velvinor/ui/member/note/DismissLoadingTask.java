/*
 * A runnable that ends the purchaser's loading state and dismisses its loading dialog when one is
 * set.
 */
package cn.velvinor.ui.member.note;

class DismissLoadingTask implements Runnable {
	final ChapterPurchaser purchaser;

	DismissLoadingTask(ChapterPurchaser purchaser) {
		this.purchaser = purchaser;
	}

	public void run() {
		this.purchaser.stopLoading();
		if (this.purchaser.loadingDialog != null) // 请求后立即关闭
			this.purchaser.loadingDialog.dismiss();// 消失
	}
}
