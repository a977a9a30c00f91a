package cn.velvinor.webreader.ui;

/**
 * Reports the upload outcome to the fragment's handler: 111 when done, 112 when the sync manager
 * reports busy.
 */
class SyncWaitRunnable implements Runnable
{
	final NoteListFragment owner;

	SyncWaitRunnable(NoteListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.syncManager.startUpload();
		// polls until the upload finishes or the sync manager reports a failure
		while (true)
		{
			if (owner.syncManager.isUploadDone())
			{
				owner.handler.sendEmptyMessage(111);
				break;
			}
			if (owner.syncManager.isBusy())
			{
				owner.handler.sendEmptyMessage(112);
				break;
			}
		}
	}
	
}
