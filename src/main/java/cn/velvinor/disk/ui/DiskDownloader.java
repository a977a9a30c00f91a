package cn.velvinor.disk.ui;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 新浪微盘与金山快盘的下载：在后台线程经网盘 SDK 把文件写到 diskBookDir/<网盘>/<文件名>。
 */
class DiskDownloader {

	private interface Fetch {
		void fetch(String path, OutputStream out) throws Exception;
	}

	private static void download(final DiskFile file, final String diskType, final DownloadListener listener, final Fetch fetch) {
		DiskUtils.setDownloadState(ReadingJoyApp.iydSysApp, file.filePath, 0, diskType);
		new Thread() {
			public void run() {
				DiskUtils.setDownloadState(ReadingJoyApp.iydSysApp, file.filePath, 1, diskType);
				listener.onProgress(0);
				File dir = new File(AppStoragePaths.diskBookDir + diskType + "/");
				dir.mkdirs();
				File target = new File(dir, file.fileName);
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						fetch.fetch(file.filePath, out);
					} finally {
						out.close();
					}
					listener.onSuccess(file);
				} catch (Exception e) {
					target.delete();
					listener.onError(e.toString());
				} finally {
					DiskUtils.setDownloadState(ReadingJoyApp.iydSysApp, file.filePath, -1, diskType);
				}
			}
		}.start();
	}

	static void fetchSinaFile(DiskFile file, DownloadListener listener) {
		download(file, "sina", listener, new Fetch() {
			public void fetch(String path, OutputStream out) throws Exception {
				com.d.a.a_2 session = com.d.a.a_2.a(ReadingJoyApp.iydSysApp, new com.d.b.c.n("YOUR_APP_KEY", "YOUR_APP_SECRET"),
						com.d.b.c.q.APP_FOLDER);
				new com.d.b.e(session).b(path, out);
			}
		});
	}

	static void fetchJinshanFile(DiskFile file, DownloadListener listener) {
		download(file, "jinshan", listener, new Fetch() {
			public void fetch(String path, OutputStream out) throws Exception {
				new com.velvinor.kuaipansdk.openApi.b(com.velvinor.kuaipansdk.openApi.e.bT(ReadingJoyApp.iydSysApp)).b(path, out);
			}
		});
	}
}
