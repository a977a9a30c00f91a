package cn.velvinor.filescan;

/**
 * One file of a local folder or a cloud disk listing.
 */
public class DiskFile {
	public String fileName;
	public String filePath;
	public String fileId;
	public String md5;
	/** Readable size, e.g. "1.50MB". */
	public String size;
	public String sizeText;
	public long modifiedTime;
	public long lastModified;
	public boolean isDirectory;
	public boolean directory;
	public boolean readable;
	public boolean writable;
	public boolean hidden;
	public boolean selected;
	public boolean imported;
	public int localState;
}
