/*
 * Holds bookstore endpoint addresses for search, third-party account binding and login as public
 * static, non-final, reassignable strings.
 */
package cn.velvinor.service.webapi;

public class ApiUrls {
	public static String searchUrl = "http://s.bookstore.example/mobile/reader/bs/search/bookstore/result";
	/**
	 * 第三方账号绑定
	 */
	public static String thirdInfoSynUrl = "http://s.bookstore.example/mobile/reader/bs/third/info/syn";
	/**
	 * 登陆
	 */
	public static String loginUrl = "http://s.bookstore.example/mobile/reader/bs/account/login";
}
