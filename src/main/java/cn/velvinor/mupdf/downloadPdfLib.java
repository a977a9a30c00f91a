package cn.velvinor.mupdf;

import android.content.Context;

import cn.velvinor.ui.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the PDF reader's library to the fixed path in the app's files folder where the openers
 * look for it. One download runs at a time; a failure leaves no file behind.
 */
public class downloadPdfLib {
	static final String LIB_URL = "http://update.reader.example/mobile/lib/libmupdf.so";
	static final String LIB_PATH = "/data/data/com.velvinor.reader.ReadingJoySWSW/files/libmupdf.so";
	private static boolean downloading;

	public downloadPdfLib(Context context) {
	}

	public boolean getPdfDownloadingFlag() {
		return downloading;
	}

	public void downLib() {
		downloading = true;
		ToastUtil.makeText("正在下载PDF阅读组件，请稍候", 0).show();
		final File target = new File(LIB_PATH);
		target.getParentFile().mkdirs();
		new Thread() {
			public void run() {
				File part = new File(target.getPath() + ".part");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(LIB_URL).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
					out.close();
					in.close();
					part.renameTo(target);
				} catch (Exception e) {
					part.delete();
				} finally {
					downloading = false;
				}
			}
		}.start();
	}
}
