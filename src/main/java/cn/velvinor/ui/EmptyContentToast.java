/*
 * Runnable that SendButtonListener posts to the UI thread to show a toast when the comment text is
 * empty.
 */
package cn.velvinor.ui;

class EmptyContentToast implements Runnable {
	final SendButtonListener outer;
	EmptyContentToast(SendButtonListener listener) {
		outer = listener;
	}

	@Override
	public void run() {
		ToastUtil.makeText("内容不能为空", 0).show();
	}
}
