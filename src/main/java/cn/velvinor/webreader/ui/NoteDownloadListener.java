/*
 * Download callback for one note's cloud HTML. On success it stores the local file path on the
 * note, puts the editor arguments into the fragment's bundle and posts message 0, whose handler
 * opens the editor. On failure it only dismisses the loading dialog, and progress updates are only
 * logged.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

class NoteDownloadListener implements DownloadCallback
{
	final NoteListFragment owner;
	private final NoteEdit noteEdit;

	NoteDownloadListener(NoteListFragment owner, NoteEdit edit)
	{
		this.owner = owner;
		this.noteEdit = edit;
	}

	@Override
	public void onUpdate(DownloadEvent event)
	{
		owner.showLog("下载任务开始");
	}

	@Override
	public void onResult(DownloadEvent event)
	{
		if (event.getStatus() == DownloadManager.STATUS_DOWNLOADED)
		{
			owner.showLog("download task changed");
			String path = String.valueOf(event.getDirectory()) + event.getFileName();

			if (!TextUtils.isEmpty(path))
			{
				NoteSyncUtils.updateHtmlPath(String.valueOf(noteEdit.noteId), path);
				owner.pendingUrl = path;
				owner.showLog("download" + path);
				Bundle bundle = new Bundle();
				// Same keys as NoteItemClickListener builds for a local note, with editHtmlPath
				// now the downloaded file.
				bundle.putBoolean("isEidtNote", true);
				bundle.putInt("editId", noteEdit.noteId);
				bundle.putString("bookid", noteEdit.bookId);
				bundle.putString("bookName", noteEdit.bookName);
				bundle.putString("editHtmlPath", owner.pendingUrl);
				owner.setBundle(bundle);

				// The editor is opened through the handler rather than here; message 0 opens it
				// only if the loading dialog is still showing.
				owner.handler.sendEmptyMessage(0);
			}
		}
		else if (event.getStatus() == DownloadManager.STATUS_DOWNLOAD_FAILED)
		{
			if (owner.loadingDialog != null && owner.loadingDialog.isShowing())
			{
				owner.loadingDialog.dismiss();
			}
		}
	}

	@Override
	public boolean intercept(DownloadEvent event)
	{
		return false;
	}
}
