package cn.velvinor.service.http;

import java.io.Serializable;

/** One chapter of a paged chapter list, with its reading and download state on this device. */
public class ChapterInfo3 implements Serializable {
	public String chapterId;
	public String cId;
	public String chapterCode;
	public String name;
	public int order;
	public int packOrder;
	public int isFree;
	public int feeType;
	public float price;
	public int cached;
	public int downloaded;
	public int flag;
	public int status;
	public float progress;
	public int readState;
	public long size;
}
