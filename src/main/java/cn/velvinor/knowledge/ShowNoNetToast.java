/*
 * Shows a short toast with a fixed string resource; ArticleOpener posts it to the UI thread when
 * AppStoragePaths.isAvailable() is false.
 */
package cn.velvinor.knowledge;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ShowNoNetToast implements Runnable {

    final ArticleOpener owner;

    ShowNoNetToast(final ArticleOpener t) {
        owner = t;
    }

    @Override
    public void run() {
        ToastUtil.makeText(2131362148, Toast.LENGTH_SHORT).show();
    }
}
