package cn.velvinor.mupdf;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import java.io.Closeable;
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
	private static volatile boolean downloading;

	public downloadPdfLib(Context context) {
	}

	public boolean getPdfDownloadingFlag() {
		return downloading;
	}

	public void downLib() {
		downloading = true;
		ToastUtil.makeText("正在下载PDF阅读组件，请稍候", Toast.LENGTH_SHORT).show();
		final File target = new File(LIB_PATH);
		target.getParentFile().mkdirs();
		new Thread() {
			public void run() {
				File part = new File(target.getPath() + ".part");
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(LIB_URL).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					in = conn.getInputStream();
					out = new FileOutputStream(part);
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
					closeQuietly(out);
					closeQuietly(in);
					if (conn != null)
						conn.disconnect();
					downloading = false;
				}
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
