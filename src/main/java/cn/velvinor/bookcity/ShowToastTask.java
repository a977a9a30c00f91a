/*
 * Runnable that shows a long toast with the preload-failure text; the ChapterCache it stores is
 * not used by run.
 */
package cn.velvinor.bookcity;

import android.widget.Toast;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

class ShowToastTask implements Runnable {
    final ChapterCache cache;

    ShowToastTask(ChapterCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        ToastUtil.makeText(R.string.preload_failed, Toast.LENGTH_LONG).show();
    }
}
