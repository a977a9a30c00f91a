package cn.velvinor.provider.model.note;

/**
 * A picture of a note (a web_bookmark_image row): the note's operate id, the sync action on the
 * picture, its file name and its local and remote urls.
 */
public class ImageRecord {
	private final String bookId;
	private final String operateId;
	private final String action;
	private final String fileName;
	private final String localUrl;
	private final String remoteUrl;

	public ImageRecord(String bookId, String operateId, String action, String fileName, String localUrl, String remoteUrl) {
		this.bookId = bookId;
		this.operateId = operateId;
		this.action = action;
		this.fileName = fileName;
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public String getOperateId() {
		return operateId;
	}

	public String getAction() {
		return action;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
