/*
 * Handles launch-picture responses. For message 0 with arg1 equal to 1, the body is parsed as
 * JSON. When flag is 1, the first list item's dates and format go to
 * LaunchPicManager.saveSchedule, and its Base64 "data" field is written as the picture file. Any
 * JSON error drops the response silently.
 */
package cn.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LaunchPicHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
        case 0:
            if (msg.arg1 == 1 && msg.obj != null) {
	           String strObj = msg.obj.toString();
	           JSONObject jsonObj;
               try {
                  jsonObj = new JSONObject(strObj);
                  if(1 == jsonObj.getInt("flag")) {
                    JSONArray list = jsonObj.getJSONArray("list");
                    if(null != list && list.length() > 0) {
                        jsonObj = list.getJSONObject(0);
                        LaunchPicManager.saveSchedule(jsonObj.getString("startDate"), jsonObj.getString("endDate"), jsonObj.getString("format"));
                        String data = jsonObj.optString("data");
                    	// The schedule is already saved by this point, so it changes even when the
                    	// data is empty or fails to decode and the previous picture file is kept.
                    	if(!TextUtils.isEmpty(data) && LaunchPicManager.decodeBase64(data) != null) {
                             LaunchPicManager.saveLaunchPic(LaunchPicManager.decodeBase64(data));
                    	}
                    }
                  }
               }catch(JSONException e) {
               }
		    }
            break;
        default:
            break;
        }
    }
}
