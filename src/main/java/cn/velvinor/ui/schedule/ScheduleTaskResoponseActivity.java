/*
 * On creation, sends a statistics request with code 1. onConfirm also sends a gift request with
 * code 2 before leaving. Replies to both requests go to one static RedPacketHandler.
 */
package cn.velvinor.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

/**
 * Prompt opened by SchduleTaskReceiver. Both buttons lead to MainTab with TAG_TAB set to 1 and
 * then finish. Once it is gone, the keyguard that the receiver disabled is enabled again.
 */
public class ScheduleTaskResoponseActivity extends Activity {
	/**
	 * Static, so it outlives the activity instance; the gift reply can arrive after finish() has
	 * run.
	 */
	private static Handler handler=new RedPacketHandler();
	private void openMainTab(){
		Intent intent = new Intent();
		Bundle b = new Bundle();

		b.putInt("TAG_TAB", 1);
		intent.setClass(this, MainTab.class);
		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	public void onClose(View view) {
		//start mainActivity
		openMainTab();
		finish();
	}
	private void reportPopStatistics(){
		HttpRequester httpRequester = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
		String url = "http://s.bookapp.example/mobile/reader/statistics?counter_id=7days.client.pop";
		// The common query is appended after the counter id with "&"; the gift URL already ends in
		// "?", so its query is appended directly.
		url = url + "&"
				+ ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null);
		httpRequester.request(url,1);
	}
	private void requestGift(){
		HttpRequester httpRequester = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
		String url = "http://s.bookapp.example/mobile/reader/bs/app/gift?";
		url = url
				+ ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null);
		httpRequester.request(url,2);
	}
	public void onConfirm(View view) {
		requestGift();//发送领取红包的请求
		openMainTab();
		//start mainActivity
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903205);
		reportPopStatistics();//发送弹窗统计的请求
	}

	@Override
	protected void onDestroy() {
		// This is null when the receiver has not disabled the keyguard in this process, for
		// example when the prompt was opened some other way.
		if (SchduleTaskReceiver.keyguardLock != null) {
			SchduleTaskReceiver.keyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}

}
