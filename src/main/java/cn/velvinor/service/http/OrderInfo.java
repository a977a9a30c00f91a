package cn.velvinor.service.http;

/** One order the service offers for a package download: its chapter range, price and urls. */
public class OrderInfo implements java.io.Serializable {
	public String id;
	public String bookName;
	public String fromChapter;
	public String toChapter;
	public String packType;
	public String point;
	public String pointStr;
	public String paperPrice;
	public String wordCount;
	public int size;
	public int freeChapters;
	public String[] urls;
}
