package cn.velvinor.service.http;

public class LoginResult {
	public String userId;
	public String uuid;
	public String pwd;
	public String isSetPwd;
}
