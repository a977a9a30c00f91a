package com.obletec.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.presenter.model.ContentInfo;
import com.obletec.sdk.util.AppLogger;
import com.obletec.sdk.util.NetworkUtil;
import com.obletec.sdk.util.SmsSender;
import com.obletec.sdk.util.StringUtils;
import com.obletec.sdk.util.SubscribeIdUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: ClientCallbackImpl.java</p>
 * <p>Description: JS入口的实现方法</p>
 * 
 */

public abstract  class ClientCallbackImpl
{
	private static final String TAG = "ClientCallbackImpl";
	
	private  HashMap mParams = new HashMap();
	
	public ClientCallbackImpl()
	{
	}
	
	/**
	 * JavaScript调用客户端的接口
	 */
	public String callClient(String action, String params)
	{
		AppLogger.warn(TAG, "JS接口入口参数：action = " + action + ", params = " + params);
		String resultStr = "";
		
		mParams.clear();
		
		if (StringUtils.isEmpty(action))
			return resultStr;
		
		//把json格式的params转换成HashMap
		JSONObject jsonObject; 
		try 
		{
			jsonObject = new JSONObject(params);
			Iterator<String> it = jsonObject.keys();
			String key;
			while (it.hasNext())
			{   
				key = it.next();   
				mParams.put(key, jsonObject.getString(key));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}   
		
		try
		{
			String thisAction = action.trim();
			
			if (thisAction.equalsIgnoreCase(JsActionName.sendSMSWithResponse.toString())) { 
				
				resultStr =  (new SmsSender(ObleTec.getInstance().getObleTecAppContext())).sendWithResponse(mParams);
				
			} else if (thisAction.equalsIgnoreCase(JsActionName.notifyToast.toString())) {
				
				resultStr =  notifyToast(mParams);
				
			} else if (thisAction.equalsIgnoreCase(JsActionName.isContentCanDownload.toString())) {
				
				resultStr = isContentCanDownload(mParams);
				
			} else if (thisAction.equalsIgnoreCase(JsActionName.isDeviceHasSIMCard.toString())) {
				
				resultStr = isDeviceHasSIMCard(mParams);
				
			} else if (thisAction.equalsIgnoreCase(JsActionName.isNetworkConnected.toString())) {
				
				if (NetworkUtil.isNetworkAvailable(ObleTec.getInstance().getObleTecAppContext()))
				{
					resultStr = "true";
				}
				else
				{
					resultStr = "false";
				}
				
			}else
			{
				resultStr = onCallBack(JSActions.valueOf(action), mParams);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			resultStr = "";
		} 
		
		AppLogger.warn(TAG, "JS接口返回：" + resultStr);
		return resultStr;
	}
	
	/**
	 * 处于JS action，但SDK没列出的action情况，notify给开发者处理
	 */
	public abstract String onCallBack(JSActions action, HashMap params);
	
	final String getElementStringForJSon(String key, String value){
		StringBuilder sb = new StringBuilder();
		sb.append("\"");
		sb.append(key);
		sb.append("\"");
		sb.append(":");
		sb.append("\"");
		sb.append(value);
		sb.append("\"");
		
		return sb.toString();
	}
	
	ContentInfo contentInfo;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.myLooper())
	{
		@Override
		public void handleMessage(Message msg) {
	
			String code = "";
			String code_desc = "";
			int result = msg.arg1;
			
			mStringBuffer.delete(0, mStringBuffer.length());
			//请求失败
			if (result != 0)
			{
				code = result + "";
				code_desc = "获取图书信息异常，异常码=" + result;
			}
			else
			{
				Bundle data = msg.getData();
				contentInfo = (ContentInfo) data.get("contentInfo");
				if (contentInfo == null)
				{
					mStringBuffer.append("{");
					mStringBuffer.append(getElementStringForJSon("code", "-1"));
					mStringBuffer.append(",");
					mStringBuffer.append(getElementStringForJSon("code_desc", "获取图书对象异常"));
					mStringBuffer.append("}");
					
					mConditionVariable.open();
					return;
				}
				
				if (contentInfo.isCanDownload())
				{
					code = "0";
					code_desc = "可下载";
				}
				else
				{
					code = "1";
					code_desc = "不可下载";
				}
			}
			
			mStringBuffer.append("{");
			mStringBuffer.append(getElementStringForJSon("code", code));
			mStringBuffer.append(",");
			mStringBuffer.append(getElementStringForJSon("code_desc", code_desc));
			mStringBuffer.append("}");
			
			mConditionVariable.open();
		}
	};

	

	ConditionVariable mConditionVariable = new ConditionVariable();
	
	StringBuffer mStringBuffer = new StringBuffer(); 
	/**
	 * 是否可下载接口
	 */
	private String isContentCanDownload(HashMap map) {
		
		mConditionVariable.close();
		
		HashMap params = new HashMap();
		String contentID = (String)map.get("contentID");
		if(isNumeric(contentID))
		{
			params.put("contentId", contentID);  
			try {
				ObleTec.getInstance().invoke(Action.getContentInfo, params, handler);
			} catch (ParamsErrorException e) {
				e.printStackTrace();
			}
			
			// 等待handler返回结果
			mConditionVariable.block();
		}
		else
		{
			mStringBuffer.delete(0, mStringBuffer.length());
			mStringBuffer.append("{");
			mStringBuffer.append(getElementStringForJSon("code","-1"));
			mStringBuffer.append(",");
			mStringBuffer.append(getElementStringForJSon("code_desc","非法contentID=" + contentID));
			mStringBuffer.append("}");
		}
		
		AppLogger.debug(TAG, "isContentCanDownload 返回信息:"+ mStringBuffer.toString());
		
		return mStringBuffer.toString();
	}

	/**
	 * 获取客户端是否有SIM卡 接口
	 */
	private String isDeviceHasSIMCard(HashMap map) {

		//按subscribeID前缀区分sim运营商，无法识别时为0
		String result = "0" ;

		String realSubID = SubscribeIdUtil.getSubscriberId(ObleTec.getInstance().getObleTecAppContext());
		AppLogger.debug(TAG, "isDeviceHasSIMCard(): subscribeID=" + realSubID);
		
		if (realSubID == null){
			result = "0";
		}else if(realSubID.startsWith("46000") || realSubID.startsWith("46002") || realSubID.startsWith("46007")){
			result = "1";
		}else if(realSubID.startsWith("46003") || realSubID.startsWith("46005")){
			result = "2";
		}else if(realSubID.startsWith("46001") || realSubID.startsWith("46006")){
			result = "3";
		}


		StringBuffer json = new StringBuffer();
		json.append("{\"result\":")
			.append("\"").append(result).append("\"")
			.append("}");

		return json.toString() ;
	}
	
	public static boolean isNumeric(String str){ 

		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		
		if( !isNum.matches() ){ 
			return false; 
		} 
		return true; 
	}

	/**
	 * 获取客户端的提示接口
	 */
	private String notifyToast(HashMap map) {
		String content = (String) map.get("content");
		Toast.makeText(ObleTec.getInstance().getObleTecAppContext(), content, Toast.LENGTH_SHORT).show();
		return "";
	}
	
	/**
	 * SDK内部处理的JS action
	 *
	 */
	private enum JsActionName
	{
		sendSMSWithResponse,
		notifyToast,
		isContentCanDownload,
		isDeviceHasSIMCard,
		isNetworkConnected
	}


}
