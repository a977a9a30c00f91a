/*
 * Builds the form body for the SDK order page. It passes these to ObleTec.getOrderPostParamData: a
 * random 32-hex-character nonce (a UUID with its dashes removed), a yyyyMMddHHmmss timestamp, the
 * CM content and chapter ids, the SDK redirect path and the SDK key. Any exception from that call
 * is printed and becomes a null result, which callers have to handle.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import com.obletec.sdk.ObleTec;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class PayOrderBuilder {

	public static String buildOrderPostData(String fee, String contentId, String contentChapterId)
			throws UnsupportedEncodingException {
		String nonce = UUID.randomUUID().toString().replaceAll("-", "");
		// Formats in the device's default time zone; for example, 14:05:09 on a given day gives
		// that date followed by 140509.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String timespan = dateFormat.format(new Date());

		String orderRedirect_url = ObleTec.mSDKRedirect_uri + "/redirectUrl/order";
		String pswd_nego_type = "ok";
		String key = ObleTec.mSDK_e_c;
		String postData = null;
		try {
			postData = ObleTec.getInstance().getOrderPostParamData(nonce, timespan, contentId, contentChapterId, "5", orderRedirect_url, "", pswd_nego_type, key);
		} catch (Exception e) {
			e.printStackTrace();
			postData = null;
		}
		return postData;
	}
}
