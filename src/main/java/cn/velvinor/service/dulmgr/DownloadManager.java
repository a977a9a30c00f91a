package cn.velvinor.service.dulmgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's queue of HTTP uploads (multipart POST of files and form fields) and downloads (GET into
 * a folder). Tasks run one after another on a worker thread; each reports to its DownloadCallback
 * on the main thread, and a failed attempt is sent again while the callback's intercept asks for it.
 */
public class DownloadManager {
	/** A download could not be completed. */
	public static final int STATUS_DOWNLOAD_FAILED = 56;
	/** No answer: the connection or the transfer failed. */
	public static final int STATUS_FAILED = 63;
	/** The server answered with an HTTP error status. */
	public static final int STATUS_HTTP_ERROR = 320;
	public static final int STATUS_PENDING = 129;
	/** A download is saved, see getDirectory() + getFileName(). */
	public static final int STATUS_DOWNLOADED = 130;
	public static final int STATUS_RUNNING = 133;
	/** An upload was answered, see getResult(). */
	public static final int STATUS_FINISHED = 134;

	public static final int MAX_RETRY = 3;
	private static final int TIMEOUT_MS = 20000;
	private static final String BOUNDARY = "----IydUploadBoundary7MA4YWxkTrZu0gW";

	private static DownloadManager instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private DownloadManager(Context context) {
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Queues an upload to url: files maps each form name to a local file path, params holds the
	 * form fields. type tells the kind of the task (12 note and image uploads, 14 photo uploads).
	 */
	public DownloadEvent submit(final int type, final Map files, final String url, final Map params,
			final DownloadCallback callback) {
		final DownloadEvent event = new DownloadEvent(type, url);
		enqueue(event, callback, new Runnable() {
			public void run() {
				upload(event, files, params);
			}
		});
		return event;
	}

	/** Queues a download of url into the folder dir, under the last segment of the url's path. */
	public DownloadEvent download(final String url, final String dir, final DownloadCallback callback) {
		final DownloadEvent event = new DownloadEvent(0, url);
		String path = url == null ? "" : url.replaceAll("[?#].*$", "");
		event.setFileName(path.substring(path.lastIndexOf('/') + 1));
		event.setDirectory(dir.endsWith(File.separator) ? dir : dir + File.separator);
		enqueue(event, callback, new Runnable() {
			public void run() {
				fetch(event);
			}
		});
		return event;
	}

	private void enqueue(final DownloadEvent event, final DownloadCallback callback, final Runnable attempt) {
		event.setStatus(STATUS_PENDING);
		post(callback, event, false);
		worker.execute(new Runnable() {
			public void run() {
				while (true) {
					event.addAttempt();
					event.setStatus(STATUS_RUNNING);
					post(callback, event, false);
					attempt.run();
					boolean failed = event.getStatus() != STATUS_FINISHED && event.getStatus() != STATUS_DOWNLOADED;
					if (!failed || event.getAttempts() > MAX_RETRY || callback == null || !callback.intercept(event)) {
						break;
					}
				}
				post(callback, event, true);
			}
		});
	}

	private void post(final DownloadCallback callback, final DownloadEvent event, final boolean done) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (done) {
					callback.onResult(event);
				} else {
					callback.onUpdate(event);
				}
			}
		});
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private void upload(DownloadEvent event, Map files, Map params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(event.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					File file = new File(String.valueOf(e.getValue()));
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (body != null) {
				copy(body, buf);
				body.close();
			}
			event.setResult(buf.toString("UTF-8"));
			event.setStatus(code < 300 ? STATUS_FINISHED : STATUS_HTTP_ERROR);
		} catch (Exception e) {
			event.setResult(null);
			event.setStatus(STATUS_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fetch(DownloadEvent event) {
		HttpURLConnection conn = null;
		File target = new File(event.getDirectory() + event.getFileName());
		File part = new File(target.getPath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(event.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() >= 300) {
				event.setStatus(STATUS_DOWNLOAD_FAILED);
				return;
			}
			target.getParentFile().mkdirs();
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			long done = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					event.setProgress(done, total);
				}
			} finally {
				out.close();
				in.close();
			}
			event.setStatus(part.renameTo(target) ? STATUS_DOWNLOADED : STATUS_DOWNLOAD_FAILED);
		} catch (Exception e) {
			part.delete();
			event.setStatus(STATUS_DOWNLOAD_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
