package cn.velvinor.service.http;

/** One page of a chapter list in the ChapterInfo3 form. */
public class ChapterList {
	public ChapterInfo3[] chapters;
	public String chargeUnit;
	public String md5;
	public int pageIndex;
	public int pageSum;
}
