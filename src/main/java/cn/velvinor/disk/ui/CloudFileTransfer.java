/*
 * Static entry points that each check AppStoragePaths.isAvailable, send 789 to the caller's
 * handler and start a request whose answer ends up on that handler. uploadFile hands the b client
 * the shared CloudMessageHandler, which reads filePath and uiHandler from the static fields.
 * loadFileList and loadBaiduFileList instead give their worker threads the caller's handler
 * directly.
 */
package cn.velvinor.disk.ui;

import android.os.Handler;
import android.text.TextUtils;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

import com.baidu.b.g;
import com.velvinor.kuaipansdk.openApi.b;

import java.util.ArrayList;
import java.util.List;

public class CloudFileTransfer {
    /**
     * Shared static state that each uploadFile call overwrites, so CloudMessageHandler relays to
     * the most recent caller's handler and path.
     */
    static String filePath;
    static Handler uiHandler;
    private static Handler callbackHandler;

    static {
        uiHandler = null;
        filePath = null;
        // Created once when the class is loaded. A Handler built without arguments binds to the
        // looper of that thread.
        callbackHandler = new CloudMessageHandler();
    }

    public static void uploadFile(String path, Handler handler, b client) {
        if (!AppStoragePaths.isAvailable()) {
            ToastUtil.makeText(2131362142, 0).show();
        } else if (!TextUtils.isEmpty(path) && client != null) {
            filePath = path;
            uiHandler = handler;
            handler.sendEmptyMessage(789);
            client.a(callbackHandler, 2, path);
        }
    }

    public static void loadFileList(String path, Handler handler) {
        if (!AppStoragePaths.isAvailable()) {
            ToastUtil.makeText(2131362142, 0).show();
        } else if (!TextUtils.isEmpty(path)) {
            // A fresh list for each call, filled by FileListThread and sent back inside its reply.
            List arrayList = new ArrayList();
            new FileListThread(path, arrayList, handler).start();
            handler.sendEmptyMessage(789);
        }
    }

    public static void loadBaiduFileList(String path, Handler handler) {
        if (!AppStoragePaths.isAvailable()) {
            ToastUtil.makeText(2131362142, 0).show();
        } else if (!TextUtils.isEmpty(path)) {
            handler.sendEmptyMessage(789);
            g client = new g();
            // Reads the token that BaiduAuthListener stored; the value is null if none was ever
            // saved.
            client.setAccessToken(ReadingJoyApp.iydSysConfig.getString("diskBaiduAccessToken", null));
            new Thread(new BaiduListRunnable(client, path, handler)).start();
        }
    }
}
