/*
 * Runnable that shows its message through ToastUtil; BookSaver.showToast posts it to the main
 * looper.
 */
package cn.velvinor.bookdownload.save;

import cn.velvinor.ui.ToastUtil;

class ToastTask implements Runnable {
    final BookSaver bookSaver;
    private final String message;

    ToastTask(BookSaver bookSaver, String message) {
        this.bookSaver = bookSaver;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.makeText(message, 0).show();
    }
}
