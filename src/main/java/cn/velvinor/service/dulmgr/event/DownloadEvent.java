package cn.velvinor.service.dulmgr.event;

/** The state of one upload or download task of DownloadManager, as its callback sees it. */
public class DownloadEvent {
	private final int taskType;
	private final String url;
	private int status;
	private String result;
	private String directory;
	private String fileName;
	private long totalBytes;
	private long completedBytes;
	private int attempts;

	public DownloadEvent(int taskType, String url) {
		this.taskType = taskType;
		this.url = url;
	}

	/** One of the DownloadManager.STATUS_* values. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The body the server answered (uploads), or null. */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getTaskType() {
		return taskType;
	}

	public String getUrl() {
		return url;
	}

	/** The folder a download is saved in, ending with a separator. */
	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getCompletedBytes() {
		return completedBytes;
	}

	public void setProgress(long completedBytes, long totalBytes) {
		this.completedBytes = completedBytes;
		this.totalBytes = totalBytes;
	}

	public int getAttempts() {
		return attempts;
	}

	public void addAttempt() {
		attempts++;
	}

	@Override
	public String toString() {
		return "DownloadEvent[type=" + taskType + ", status=" + status + ", url=" + url + ", attempts=" + attempts
				+ ", result=" + result + "]";
	}
}
