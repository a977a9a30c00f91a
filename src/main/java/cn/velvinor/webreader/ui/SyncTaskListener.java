/*
 * Upload callback for one note, identified by clientId. A success response with a snapshot URL
 * marks the local note uploaded with its server id and cloud path. While the stored sync version
 * is still "0" it also saves the response's notes. Each parsed response is then forwarded as
 * message 1112 so SyncMessageHandler can record it and move on.
 */
package cn.velvinor.webreader.ui;

import android.os.Message;

import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SyncTaskListener implements DownloadCallback
{
	final NoteSyncManager syncManager;
	private final String clientId;

	SyncTaskListener(NoteSyncManager syncManager, String clientId)
	{
		this.syncManager = syncManager;
		this.clientId = clientId;
	}

	@Override
	public void onUpdate(DownloadEvent event)
	{
		syncManager.showLog("on taskCreate:" + event.getStatus());
	}

	@Override
	public void onResult(DownloadEvent event)
	{
		syncManager.showLog("task changed");
		String json = event.getResult();
		syncManager.showLog("json:" + json);
		
		// A null result forwards nothing, so SyncMessageHandler is not advanced for this note.
		if (json != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				String msg = jsonObject.getString("msg");
				syncManager.showLog("----msg--" + msg);
				if (msg.equals("同步成功"))
				{
					JSONObject jo = jsonObject.getJSONArray("snapshot").getJSONObject(0);
					String cloudPath = jo.getString("snapshotUrl");
					syncManager.showLog("----cloudPath--" + cloudPath);
					String serverId = jo.getString("snapshotId");
					syncManager.showLog("----serverId--" + serverId);
					String syncVersion = jo.getString("cliSynVersion");
					syncManager.showLog("----syncversion--" + syncVersion);
					// An empty snapshotUrl leaves the note unmarked, though the response is still
					// forwarded.
					if (cloudPath != null && !cloudPath.equals(""))
					{
						syncManager.showLog("----更新edit数据库操作-clientId=" + clientId);
						NoteSyncUtils.markUploaded(clientId, serverId, cloudPath);
						if (NoteSyncUtils.getSyncVersion().equals("0"))
						{
							boolean result = NoteSyncUtils.saveEditNotes(syncManager.parseSnapshots(json));
							syncManager.showLog("0版本同步是插入数据库是否成功---" + result);

						}
					}

				}
				Message msgObj = new Message();
				msgObj.arg1 = 1;
				msgObj.what = 1112;
				// The JSONObject itself is sent; SyncMessageHandler turns it back into text and
				// parses it again.
				msgObj.obj = jsonObject;
				syncManager.handler.sendMessage(msgObj);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean intercept(DownloadEvent event)
	{
		return false;
	}
}
