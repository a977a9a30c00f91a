/*
 * Receives callbacks from the WeChat SDK and turns them into app actions or broadcasts. The api is
 * created in onCreate, and handleIntent passes each incoming intent to onReq for requests from
 * WeChat or to onResp for replies to this app's own login and share calls. onNewIntent does the
 * same for later intents, so it relies on onCreate having run first.
 */
package com.velvinor.reader.ReadingJoySWSW.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.tabview.util.ShareHelper;
import cn.velvinor.ui.shelf.share.WxShareHandler;

import com.velvinor.reader.ReadingJoySWSW.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends IydBaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	private WxShareHandler wxSendBookCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_bg);
		api = WXAPIFactory.createWXAPI(ReadingJoyApp.iydSysApp, "YOUR_WX_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the newest intent, since the activity may be reused rather
		// than recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	
	@Override
	public void onReq(BaseReq req) {
		// A new handler is made for each request. Types 3 and 4 go to it, and any other type just
		// closes this screen. A failure while showing a message also closes it.
		wxSendBookCallback = new WxShareHandler(WXEntryActivity.this);
		switch (req.getType()) {
	        case 3://COMMAND_GETMESSAGE_FROM_WX
	            wxSendBookCallback.finishActivity();
	            break;
	        case 4://COMMAND_SHOWMESSAGE_FROM_WX
				try{wxSendBookCallback.handleWxRequest((ShowMessageFromWX.Req) req);}catch(Exception e){e.printStackTrace();finish();}
	            break;
			default:
				finish();
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == 1) {//COMMAND_SENDAUTH
			//登录授权回复消息
			SendAuth.Resp authResq = (SendAuth.Resp)resp;
			
			Intent intent = new Intent();
			// Only a successful login reply carries the code; both outcomes carry state and are
			// sent as a broadcast limited to this app's package.
			if(authResq.errCode == BaseResp.ErrCode.ERR_OK) {
				intent.putExtra("isGetCodeSuccess", true);
				intent.putExtra("code", authResq.code);
				intent.putExtra("state", authResq.state);
			}else {
				intent.putExtra("isGetCodeSuccess", false);
				intent.putExtra("state", authResq.state);
			}
			intent.setAction("cn.velvinor.login.aciton");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} else if( resp.getType() == 2 ){//COMMAND_SENDMESSAGE_TO_WX
			Intent intent = new Intent();
			intent.setAction(ShareHelper.wechatShareAction);
			Bundle bundle = new Bundle();
			bundle.putInt("type", resp.getType());
			bundle.putInt("errCode", resp.errCode);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
		// Runs for every reply type, including types that neither branch handles.
		finish();
	}

}
