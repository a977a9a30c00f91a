/*
 * Plain holder for a book's id, name, format, origin and URL as strings. The fields are public and
 * also have matching getters and setters, so callers may use either.
 */
package com.velvinor.reader.ReadingJoySWSW.wxapi;

public class WxExtendInfo {
	public String wxBookID;
	public String wxBookName;
	public String wxBookFormat;
	public String wxBookOrigin;
	public String wxBookUrl;
	
	public WxExtendInfo(){}
	
	/**
	 * Sets every field except the URL, which stays null until setWxBookUrl is called.
	 */
	public WxExtendInfo(String bid, String bname, String bformat, String borigin){
		this.wxBookID = bid;
		this.wxBookName = bname;
		this.wxBookFormat = bformat;
		this.wxBookOrigin = borigin;
	}
	
	public String getWxBookFormat() {
		return wxBookFormat;
	}
	public String getWxBookID() {
		return wxBookID;
	}
	public String getWxBookName() {
		return wxBookName;
	}
	public String getWxBookOrigin() {
		return wxBookOrigin;
	}
	
	public String getWxBookUrl() {
		return wxBookUrl;
	}

	public void setWxBookFormat(String wxBookFormat) {
		this.wxBookFormat = wxBookFormat;
	}
	public void setWxBookID(String wxBookID) {
		this.wxBookID = wxBookID;
	}
	public void setWxBookName(String wxBookName) {
		this.wxBookName = wxBookName;
	}
	public void setWxBookOrigin(String wxBookOrigin) {
		this.wxBookOrigin = wxBookOrigin;
	}

	public void setWxBookUrl(String wxBookUrl) {
		this.wxBookUrl = wxBookUrl;
	}

}
