/*
 * Receives network replies for CmBookSender: tag 5445 carries the chapter list and tag 200 the
 * replacement rules. Only replies with arg1 equal to 1 and a non-null obj are processed, and any
 * parse error or missing key is printed and dropped.
 */
package cn.velvinor.ui.shelf.share;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import org.json.JSONArray;
import org.json.JSONObject;

 /*package*/class CmMessageHandler extends Handler {
   
	final CmBookSender owner;

	 CmMessageHandler(CmBookSender sender) {
		owner = sender;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5445:
			owner.logInfo("downloadPackage: TAG_UPDATE_CM_CHAPTERS");
			if (msg.arg1 == 1) {
				if (msg.obj != null) {
					System.out.println("dev--------------------》"
							+ msg.obj.toString());
					try {
						// Takes the first chapter in the reply and writes the owner's send info
						// back with chapterId and jidiChapterId replaced, keyed by the owner's
						// current bookId; an empty chapters array throws and nothing is saved.
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONArray array = json.getJSONArray("chapters");
						JSONObject object = array.getJSONObject(0);
						String mebChapterId = object.getString("cId");
						String jidiChapterId = object.getString("labid");
						SharedPreferences preferences = ReadingJoyApp.iydSysApp
								.getSharedPreferences("CM_BOOK_SEND_INFO", 0);
						SharedPreferences.Editor editor = preferences.edit();
						JSONObject jsonSendInfo = new JSONObject(
								owner.sendInfoJson);
						jsonSendInfo.remove("chapterId");
						jsonSendInfo.remove("jidiChapterId");
						jsonSendInfo.put("chapterId", mebChapterId);
						jsonSendInfo.put("jidiChapterId", jidiChapterId);
						editor.putString(owner.bookId, jsonSendInfo.toString());
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 200:
			if (msg.arg1 == 1) {
				if (msg.obj != null) {

					String strResponse = msg.obj.toString();
					try {
						JSONObject jsonResponse = new JSONObject(strResponse);
						String des = jsonResponse.getString("desRules");
						String src = jsonResponse.getString("srcRules");
						SharedPreferences preferences = ReadingJoyApp.iydSysApp
								.getSharedPreferences("cmbookreplacerule", 0);
						SharedPreferences.Editor editor = preferences.edit();
						// The whole cmbookreplacerule file is cleared and committed before des and
						// src are written, so no older keys survive.
						editor.clear();
						editor.commit();
						editor.putString("des", des);
						editor.putString("src", src);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
