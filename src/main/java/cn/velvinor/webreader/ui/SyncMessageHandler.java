/*
 * Handler that drives NoteSyncManager's one-at-a-time note upload chain. Message 1112, sent by
 * SyncTaskListener for each upload response, records success for the note at uploadIndex and then
 * uploads the next note. After the last note it removes the client records of successful uploads
 * and sets uploadDone or busy for the waiting thread to see. Message 0 stores notes from an
 * initial sync response, 4565 goes to onSyncResult and 1116 is only logged.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SyncMessageHandler extends Handler
{
	final NoteSyncManager syncManager;

	SyncMessageHandler(NoteSyncManager syncManager)
	{
		this.syncManager = syncManager;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		boolean allSuc = false;
		switch (msg.what)
		{
			case 4565:
				syncManager.onSyncResult(msg);
				break;
			case 0:
				try
				{
					if (msg.arg1 == 1 && msg.obj != null)
					{
						String strObject = msg.obj.toString();
						JSONObject jsonObject = new JSONObject(strObject);
						String result = jsonObject.getString("msg");
						// Any other msg text leaves uploadDone untouched.
						if (result != null && result.equals("同步成功"))
						{
							syncManager.showLog("sync inital----------》" + strObject);
							allSuc = NoteSyncUtils.saveEditNotes(syncManager.parseSnapshots(strObject));
							syncManager.showLog("0版本初始化同步插入数据库是否成功---" + allSuc);
							syncManager.uploadDone = true;
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			case 1116:
				if (msg.arg1 == 1 && msg.obj != null)
				{
					Log.i("stastics note", msg.obj.toString());
				}
				break;
			case 1112:
				if (msg.arg1 == 1 && msg.obj != null)
				{
					final String strObject = msg.obj.toString();

					try
					{
						JSONObject jsonObject = new JSONObject(strObject);
						String result = jsonObject.getString("msg");

						if (result.equals("同步成功"))
						{

							// Only the first snapshot's version is read; a missing array or field
							// throws into the catch below and ends the chain as failed.
							JSONObject jo = jsonObject.getJSONArray("snapshot").getJSONObject(0);
							String syncVersion = jo.getString("cliSynVersion");

							// uploadResults must have a slot for every pending note.
							final BookmarkOrEdit item = syncManager.pendingNotes.get(syncManager.uploadIndex);

							// An action other than delete, add or update leaves its uploadResults
							// slot unchanged and saves no version.
							if (item.action.equals("delete"))
							{
								syncManager.showLog("---云端note --delete-- json---》" + msg.obj.toString());

								NoteSyncUtils.saveSyncVersion(syncVersion);
								syncManager.uploadResults[syncManager.uploadIndex] = true;
							}
							else if (item.action.equals("add") || item.action.equals("update"))
							{
								syncManager.showLog("---云端note--- add or update --json---》" + msg.obj.toString());

								NoteSyncUtils.saveSyncVersion(syncVersion);
								syncManager.uploadResults[syncManager.uploadIndex] = true;
							}

						}
						else
						{
							syncManager.uploadResults[syncManager.uploadIndex] = false;
						}
						syncManager.uploadIndex++;
						// After the last note, results {true, false, true} delete the first and
						// third client records and set uploadDone; all false sets busy instead.
						if (syncManager.uploadIndex > syncManager.pendingNotes.size() - 1)
						{
							// the sync counts as failed only when no note was uploaded
							boolean allFailed = true;
							for (int j = 0; j < syncManager.pendingNotes.size(); j++)
							{
								if (syncManager.uploadResults[j])
								{
									NoteSyncUtils.deleteByClientId(syncManager.pendingNotes.get(j).noteEdit.clientId);
									allFailed = false;
								}
							}

							if (allFailed)
							{
								syncManager.uploadDone = false;
								syncManager.busy = true;
							}
							else
							{
								syncManager.uploadDone = true;
							}

						}
						else
						{
							final BookmarkOrEdit itemN = syncManager.pendingNotes.get(syncManager.uploadIndex);
							String lastSyncVersion = NoteSyncUtils.getSyncVersion();
							// Each upload sends the version saved from the previous response, so
							// versions chain in list order.
							syncManager.uploadNoteEdit(itemN, lastSyncVersion);
						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
						// end the chain and report failure so the wait does not hang
						syncManager.uploadDone = false;
						syncManager.busy = true;
					}
				}
				break;
		}
	}
}
