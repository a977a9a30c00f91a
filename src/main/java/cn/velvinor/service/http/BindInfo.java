package cn.velvinor.service.http;

import org.json.JSONObject;

/** The phone bound to the account for sms payment, as the bind query answers it. */
public class BindInfo {
	public String message;
	public String bindMsg;
	public String mobile;
	public String phone;
	public String remainPoints;
	public String tip;

	/** Reads the answer; false when it is no JSON or its flag is not 1. */
	public boolean parse(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			message = jo.optString("msg");
			bindMsg = jo.optString("bindMsg", message);
			mobile = jo.optString("mobile");
			phone = jo.optString("phone", mobile);
			remainPoints = jo.optString("remainPointStr", jo.optString("remainPoint"));
			tip = jo.optString("tip");
			return jo.optInt("flag") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
