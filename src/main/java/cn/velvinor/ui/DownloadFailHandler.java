/*
 * On message 1, replaces the fragment tagged "IydWaiting" with a BookDialog tagged
 * "BookDownloadFail", shown over android.R.id.content. If no waiting fragment is found, no dialog
 * is added; other message codes are ignored.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class DownloadFailHandler extends Handler {
	
	final BookDetailFragment owner;
	
	
	DownloadFailHandler(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:// 下载书籍失败，显示对话框
		{
			FragmentManager fm = owner.activity.getSupportFragmentManager();

			Fragment loading = fm.findFragmentByTag("IydWaiting");
			if (loading != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(loading);
				ft.commitAllowingStateLoss();

				// executePendingTransactions applies the removal at once, before the dialog goes
				// in through a second transaction. commitAllowingStateLoss lets both commits run
				// even after the activity has saved its state.
				fm.executePendingTransactions();
				ft = fm.beginTransaction();

				BookDialog df = new BookDialog();
				ft.add(android.R.id.content, df, "BookDownloadFail");
				ft.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit);
				ft.show(df);
				ft.commitAllowingStateLoss();
			}
		}
			break;

		}

	}
}
