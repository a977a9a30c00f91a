/*
 * Opens a native screen chosen by the screenId field of a JSON request. The value normal starts
 * CustomClientToWeb with the whole request as JSON text, and software_setting starts
 * SoftWareSetting with its tab and tracking fields. Other or empty IDs do nothing, and any
 * exception is printed.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.webview.CustomClientToWeb;

import org.json.JSONObject;

public class ScreenNavigator {
	
	private Context mContext;
	
	public ScreenNavigator(Context context) {
		this.mContext = context;
	}
	
	public void navigate(JSONObject params) {
		String viewType = params.optString("screenId");
		if (TextUtils.isEmpty(viewType))
			return;
		
		try {
			if ("normal".equals(viewType)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("jsonInfo", params.toString());
				intent.putExtras(bundle);
				intent.setClass(mContext, CustomClientToWeb.class);
				mContext.startActivity(intent);
				// screenDel is required here. If it is absent, the exception is thrown after the
				// activity has already started, so only the fragment removal is skipped.
				if ("father".equals(params.getString("screenDel"))) {
					((IydBaseActivity) mContext).removeFragment();
				}
			} else if ("software_setting".equals(viewType)) {
				// A missing default_tab throws before any intent is sent, so the settings screen
				// does not open.
				int tabInt = params.getInt("default_tab");
				String from = params.optString("from");
				String position = params.optString("position");
				String softRef = params.optString("ref", "");
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("default_tab", tabInt);
				mBundle.putString("from", from);
				mBundle.putString("position", position);
				mBundle.putString("ref", softRef);
				intent.putExtras(mBundle);
				intent.setClass(mContext, SoftWareSetting.class);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
