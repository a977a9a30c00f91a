package cn.velvinor.service.http;

/** The service's answer to a download or order request, and the progress of the download. */
public class DownloadInfo implements java.io.Serializable {
	public int flag;
	public int code;
	public String msg;
	public String pop;
	public int tag;
	public String cmdKey;
	public OrderInfo[] orders;
	public String[] chapterUrls;
	public int activeStatus;
	public String activeHelp;
	public int monthStatus;
	public String monthHelp;
	public String vipHelp;
	public String remain;
	public int sendDelay;
	public long totalBytes;
	public long completedBytes;
	public long bitPerSec;
}
