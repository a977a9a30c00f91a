package cn.velvinor.maintab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.ui.ToastUtil;

/**
 * External storage mounted or gone: the shelf's books live there, so the shelf is reloaded through
 * its refresh broadcast; a removal is also told to the user.
 */
class MediaStateReceiver extends BroadcastReceiver {
	final MainTab mainTab;

	MediaStateReceiver(MainTab mainTab) {
		this.mainTab = mainTab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			ToastUtil.makeText(R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
		}
		Intent refresh = new Intent("com.readingjoy.refresh_shelf");
		refresh.setPackage(mainTab.getPackageName());
		mainTab.sendBroadcast(refresh);
	}
}
