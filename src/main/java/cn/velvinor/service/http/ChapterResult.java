package cn.velvinor.service.http;

/** One page of a book's chapter list, as ServiceRequests parses it. */
public class ChapterResult {
	public ChapterInfo2[] chapters;
	public String chargeUnit;
	public String md5;
	public int pageIndex;
	public int pageNum;
	public int pageSum;
}
