/*
 * Holds the book details carried in a WeChat message's extension info; Gson fills it from JSON
 * whose keys must match these field names.
 */
package cn.velvinor.ui.shelf.share;

/**
 * 
 * @Description: 微信传送图书的实体
 */
public class WxBookInfo {

	public String wxBookUrl;
	public String bookId; // 图书ID
	public String wxBookID;
	public String wxBookFormat; // 图书格式
	public String wxBookName; // 图书名字
	public String wxBookOrigin; // 来源
	public String uploadUrl;
	public String userId; // 用户id
	

	public String getWxBookFormat() {
		return wxBookFormat;
	}

	public String getWxBookID() {
		return wxBookID;
	}

	public String getWxBookName() {
		return wxBookName;
	}

	public String getUserId() {
		return userId;
	}

}
