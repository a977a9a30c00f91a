/*
 * A main-thread handler for the two requests sent by the prompt activity. It acts only when arg1
 * is 1 and obj is non-null. what 1 (statistics) just logs the reply. what 2 (gift) reads "result"
 * from the JSON reply and shows a toast for 1 or 0.
 */
package cn.velvinor.ui.schedule;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class RedPacketHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 1:
				if (msg.arg1 == 1 && msg.obj != null) {
					Log.i("SCHEDULE", msg.obj.toString());
				}
				break;
			case 2:
				if (msg.arg1 == 1 && msg.obj != null) {//显示红包
					// The flag is set before parsing, so any accepted gift reply stops later
					// prompts. This holds even when the result is neither 0 nor 1, or the JSON
					// fails to parse.
					ReadingJoyApp.iydSysConfig.putBoolean("isAlreadyGetRedPacket",true);
					String json = msg.obj.toString();
					String result="";
					try {
						JSONObject jsonobj = new JSONObject(json);
						result = jsonobj.getString("result");
						if (result.equals("1")) {//领取成功
							ToastUtil.makeText("领取成功，选本书看看吧！", Toast.LENGTH_LONG).show();
						}
						if (result.equals("0")) {//领取过红包
							ToastUtil.makeText("您已领取过红包！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}
}
