/*
 * Callback whose a method acts only on a non-null b. It reads the access token from it, stores the
 * token on DiskFragment and in ReadingJoyApp.iydSysConfig, refreshes the adapter and hint, and
 * then calls syncBaiduFiles. br and onCancel do nothing.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.app.ReadingJoyApp;

import com.baidu.a.b;
import com.baidu.a.c;

class BaiduAuthListener implements c {
    final DiskFragment controller;

    BaiduAuthListener(DiskFragment diskFragment) {
        this.controller = diskFragment;
    }

    public void br(String str) {
    }

    public void onCancel() {
    }

    public void a(b authInfo) {
        if (authInfo != null) {
            this.controller.sendStatistics("add", this.controller.activity.getResources().getString(2131362551));
            this.controller.accessToken = authInfo.getAccessToken();
            // Persisted under diskBaiduAccessToken, the same key that
            // CloudFileTransfer.loadBaiduFileList reads back when it builds its own client.
            ReadingJoyApp.iydSysConfig.putString("diskBaiduAccessToken", this.controller.accessToken);
            this.controller.adapter.notifyDataSetChanged();
            this.controller.updateHint();
            this.controller.syncBaiduFiles();
        }
    }
}
