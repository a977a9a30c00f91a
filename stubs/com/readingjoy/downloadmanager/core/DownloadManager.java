// Stand-in for the maker's download library com.readingjoy.downloadmanager (not in the tree): a
// small working download manager. It queues requests, downloads each over HTTP(S) to its file on
// a background thread, keeps the state of every download for query(), and reports each change to
// the listeners of the manager that enqueued it, on the main thread. A listener registered later
// first hears the current state of the manager's downloads.
// Status values: 1 pending, 2 running, 4 paused, 8 successful, 16 failed.
package com.readingjoy.downloadmanager.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	private static final Map<Long, Task> tasks = new ConcurrentHashMap<Long, Task>();
	private static final AtomicLong nextId = new AtomicLong(1);
	private static final Set<DownloadManager> managers = Collections.newSetFromMap(new WeakHashMap<DownloadManager, Boolean>());
	private static ExecutorService executor;
	private static Handler mainHandler;

	private final List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();
	private final Set<Long> tracked = new HashSet<Long>();

	public DownloadManager(ContentResolver resolver, String packageName) {
		synchronized (managers) {
			managers.add(this);
		}
	}

	/** Queues the request as pending and returns its id; it runs when one of the workers is free. */
	public long enqueue(DownloadRequest request) {
		Task task = new Task(nextId.getAndIncrement(), request);
		tasks.put(task.info.id, task);
		synchronized (tracked) {
			tracked.add(task.info.id);
		}
		startDownload(task.info.id);
		return task.info.id;
	}

	/** Runs a pending download that is not queued to run yet. */
	public void startDownload(long id) {
		Task task = tasks.get(id);
		if (task != null && task.info.status == STATUS_PENDING && !task.queued.getAndSet(true)) {
			synchronized (DownloadManager.class) {
				if (executor == null) {
					executor = Executors.newFixedThreadPool(3);
				}
			}
			executor.execute(task);
		}
	}

	/**
	 * On a later main-loop turn the new listener hears the current state of each download of this
	 * manager that no notice still on its way will report (one that already ended, for example).
	 */
	public void registerListener(Context context, final DownloadListener2 listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
		mainHandler().post(new Runnable() {
			public void run() {
				List<Long> ids;
				synchronized (tracked) {
					ids = new ArrayList<Long>(tracked);
				}
				Collections.sort(ids);
				for (Long id : ids) {
					Task task = tasks.get(id);
					DownloadInfo info = task == null ? null : task.settled();
					if (info == null) {
						continue;
					}
					synchronized (listeners) {
						if (!listeners.contains(listener)) {
							return;
						}
					}
					synchronized (tracked) {
						if (!tracked.contains(id)) {
							continue;
						}
					}
					Map<Long, DownloadInfo> changed = new HashMap<Long, DownloadInfo>();
					changed.put(id, info);
					listener.downloadChanged(changed);
				}
			}
		});
	}

	/** Drops every listener and tracked download of this manager. */
	public void dispose(Context context) {
		synchronized (listeners) {
			listeners.clear();
		}
		synchronized (tracked) {
			tracked.clear();
		}
	}

	/** This manager's listeners hear no more about the download. */
	public void stopTracking(long id) {
		synchronized (tracked) {
			tracked.remove(id);
		}
	}

	/** Cancels the downloads and forgets them; a file not finished is deleted. */
	public int remove(long... ids) {
		int removed = 0;
		for (long id : ids) {
			Task task = tasks.remove(id);
			if (task == null) {
				continue;
			}
			removed++;
			task.cancelled = true;
			if (task.info.status != STATUS_SUCCESSFUL && task.info.filePath != null) {
				new File(task.info.filePath).delete();
			}
		}
		return removed;
	}

	/** Columns: _id, status, total_size, bytes_so_far, local_filename. */
	public Cursor query(DownloadQueryBuilder query) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "status", "total_size", "bytes_so_far", "local_filename" });
		List<Long> ids = new ArrayList<Long>();
		if (query.ids == null) {
			ids.addAll(tasks.keySet());
			Collections.sort(ids);
		} else {
			for (long id : query.ids) {
				ids.add(id);
			}
		}
		for (Long id : ids) {
			Task task = tasks.get(id);
			if (task != null) {
				DownloadInfo info = task.snapshot();
				cursor.addRow(new Object[] { info.id, info.status, info.totalSize, info.completedSize, info.filePath });
			}
		}
		return cursor;
	}

	private void deliver(final DownloadInfo info) {
		final List<DownloadListener2> targets;
		synchronized (tracked) {
			if (!tracked.contains(info.id)) {
				return;
			}
		}
		synchronized (listeners) {
			targets = new ArrayList<DownloadListener2>(listeners);
		}
		for (DownloadListener2 listener : targets) {
			Map<Long, DownloadInfo> changed = new HashMap<Long, DownloadInfo>();
			changed.put(info.id, info.copy());
			listener.downloadChanged(changed);
		}
	}

	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private static void notifyChange(final Task task) {
		final DownloadInfo info = task.snapshot();
		mainHandler().post(new Runnable() {
			public void run() {
				List<DownloadManager> all;
				synchronized (managers) {
					all = new ArrayList<DownloadManager>(managers);
				}
				for (DownloadManager manager : all) {
					manager.deliver(info);
				}
				task.notices.decrementAndGet();
			}
		});
	}

	private static class Task implements Runnable {
		final DownloadRequest request;
		final DownloadInfo info = new DownloadInfo();
		volatile boolean cancelled;
		/** Changes whose notice to the main thread is not yet delivered. */
		final AtomicInteger notices = new AtomicInteger();
		final java.util.concurrent.atomic.AtomicBoolean queued = new java.util.concurrent.atomic.AtomicBoolean();

		Task(long id, DownloadRequest request) {
			this.request = request;
			info.id = id;
			info.status = STATUS_PENDING;
			info.filePath = request.destination;
		}

		synchronized DownloadInfo snapshot() {
			return info.copy();
		}

		/** The state when every notice of it has been delivered, else null. */
		synchronized DownloadInfo settled() {
			return notices.get() > 0 ? null : info.copy();
		}

		private synchronized void update(int status, long completed, long total, long speed) {
			info.status = status;
			info.completedSize = completed;
			info.totalSize = total;
			info.speed = speed;
			info.progress = total > 0 ? (int) (completed * 100 / total) : 0;
			notices.incrementAndGet();
		}

		public void run() {
			if (cancelled) {
				return;
			}
			update(STATUS_RUNNING, 0, 0, 0);
			notifyChange(this);
			HttpURLConnection conn = null;
			File file = info.filePath == null ? null : new File(info.filePath);
			long completed = 0;
			long total = 0;
			try {
				if (file == null) {
					throw new IOException("no destination");
				}
				conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() / 100 != 2) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				total = conn.getContentLengthLong();
				File dir = file.getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long start = System.currentTimeMillis();
					long lastReport = start;
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (cancelled) {
							break;
						}
						out.write(buffer, 0, n);
						completed += n;
						long now = System.currentTimeMillis();
						if (now - lastReport >= 300) {
							lastReport = now;
							update(STATUS_RUNNING, completed, total, completed * 1000 / Math.max(1, now - start));
							notifyChange(this);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (cancelled) {
					file.delete();
					return;
				}
				update(STATUS_SUCCESSFUL, completed, total > 0 ? total : completed, info.speed);
			} catch (IOException e) {
				if (cancelled) {
					return;
				}
				update(STATUS_FAILED, completed, total, 0);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			notifyChange(this);
		}
	}
}
