/*
 * Broadcast receiver bound to one MainTab. On a "custom_tab" action it has TabBarManager rebuild
 * that activity's tab bar, passing the tab MainTabSwitcher reports as current so the selection
 * survives the reload.
 */
package cn.velvinor.maintab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.maintab.nav.TabBarManager;

class CustomTabReceiver extends BroadcastReceiver {
	CustomTabReceiver(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Any other action delivered to this receiver is ignored, so registering it for more
		// actions changes nothing.
		if (!"custom_tab".equals(paramIntent.getAction())) {
			return;
		}
		TabBarManager.getInstance().reload(mainTab,
				MainTabSwitcher.getInstance().getCurrentTab());
	}

	final MainTab mainTab;
}
