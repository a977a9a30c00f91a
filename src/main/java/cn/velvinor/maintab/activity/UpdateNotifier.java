/*
 * Runnable posted by UpdateCountHandler. It shows a toast with the number of shelf books that have
 * updates, refreshes the shelf and member views, sets the "canBookUpdateIconShow" flag, and marks
 * a badge on tab index 0 while keeping the current tab.
 */
package cn.velvinor.maintab.activity;

import android.widget.Toast;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.maintab.nav.TabBarManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ShelfHelper;

class UpdateNotifier implements Runnable {
	UpdateNotifier(UpdateCountHandler paramUpdateCountHandler, int paramInt) {
		handler = paramUpdateCountHandler;
		count=paramInt;
	}

	@Override
	public void run() {
		// The count is always positive, because UpdateCountHandler posts this only when its count
		// is above zero.
		ToastUtil.makeText("您的书架内已有" + count + "本书有更新", Toast.LENGTH_SHORT).show();
		ShelfHelper.sendShelfRefresh(handler.mainTab, true);
		MemberBookUtil.sendMemberRefresh(handler.mainTab, true);
		ReadingJoyApp.iydSysConfig.putBoolean("canBookUpdateIconShow", true);
		TabBarManager.getInstance().markBadge(0,
				MainTabSwitcher.getInstance().getCurrentTab());
	}

	final UpdateCountHandler handler;
	private final int count;
}
