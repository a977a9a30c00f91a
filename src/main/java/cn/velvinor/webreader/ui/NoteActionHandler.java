/*
 * Handler that turns message codes from the fragment's background work into toasts, list refreshes
 * and loading-dialog changes on the owning fragment; unknown codes are ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ProgressDialog2;

class NoteActionHandler extends Handler
{
	final NoteListFragment owner;

	NoteActionHandler(NoteListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// 111 and 112 come from SyncWaitRunnable when the upload finishes or fails, and 0 comes
		// from NoteDownloadListener once a cloud note is saved locally and the editor bundle is
		// set.
		switch (msg.what)
		{
			case 112:
				owner.showToast(ReadingJoyApp.iydSysApp.getString(R.string.noteupload_fail));
				break;
			case 111:
				owner.showToast(ReadingJoyApp.iydSysApp.getString(R.string.noteupload_suc));
				owner.refreshNotes();
				break;
			case 123:
				owner.showToast(ReadingJoyApp.iydSysApp.getString(R.string.network_fail));
				break;
			case 127:
				owner.refreshNotes();
				break;
			// Refreshes first, then shows a progress dialog that a later 0 or 130 message
			// dismisses.
			case 156:
				owner.refreshNotes();
				owner.loadingDialog = ProgressDialog2.createSimple(owner.activity, "正在同步云端数据，请稍候...");
				owner.loadingDialog.show();
				break;
			case 0:
				// The editor opens only while the loading dialog still shows, so a download result
				// that arrives after dismissal does nothing.
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing())
				{
					owner.loadingDialog.dismiss();
                    owner.activity.showIydFragment(NoteEditorFragment.class, "fragment_note", true, owner.getBundle());
				}
				break;
			case 130:
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing())
				{
					owner.loadingDialog.dismiss();
					owner.refreshNotes();
					owner.showToast("删除成功");
				}
				break;
			case 128:
				owner.showToast(ReadingJoyApp.iydSysApp.getString(R.string.noteupload_suc));
				break;
		}
	}
}
