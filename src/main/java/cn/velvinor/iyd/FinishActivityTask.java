/*
 * Posted to the reader's handler after an authorization failure: it shows a short not-authorized
 * toast, then finishes the reader activity held by the callbacks.
 */
package cn.velvinor.iyd;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class FinishActivityTask implements Runnable {
    final ReaderCallbacks readerCallbacks;

    FinishActivityTask(ReaderCallbacks readerCallbacks) {
        this.readerCallbacks = readerCallbacks;
    }

    @Override
    public void run() {
        ToastUtil.makeText(R.string.not_authored_tip, Toast.LENGTH_SHORT).show();
        readerCallbacks.activity.finish();
    }
}
