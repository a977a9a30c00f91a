/*
 * Returns to the main screen. When MainTab.instance is null it starts MainTab with
 * FLAG_ACTIVITY_NEW_TASK, and in every case it then finishes the detail activity. An exception
 * while starting MainTab is only printed, and finish still runs.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.view.View;

import cn.velvinor.maintab.activity.MainTab;

/** 返回主界面 */
class MainTabClickListener implements View.OnClickListener {
	final BookDetailFragment owner;
	
	
	MainTabClickListener(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		
		if (MainTab.instance == null) {
			try {
				Intent intent = new Intent();
				intent.setClass(owner.activity, MainTab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner.activity.startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		owner.activity.finish();
	}
}
