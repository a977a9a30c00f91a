/*
 * Parses the book-update reply that arrives as message 5440. It writes each book's update count to
 * BookDbHelper. When at least one book changed, it posts an UpdateNotifier carrying that count
 * through MainTab.runOnUi.
 */
package cn.velvinor.maintab.activity;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.provider.sync.BookDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateCountHandler extends Handler {
	UpdateCountHandler(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 5440:
			// Only arg1 == 1 with a payload is parsed; anything else skips to
			// Handler.handleMessage.
			if ((paramMessage.arg1 == 1) && (paramMessage.obj != null))
				try {
					String str = paramMessage.obj.toString();
					JSONArray localJSONArray = null;
					JSONObject localJSONObject = new JSONObject(str);
					// A missing or null "result" leaves the array null, and nothing is updated.
					if (!localJSONObject.isNull("result"))
						localJSONArray = localJSONObject.getJSONArray("result");
					if (localJSONArray != null) {
						int updatedCount = 0;
						// Example: [{bookId A, updateNum "3"}, {bookId B, updateNum "0"}] updates
						// only A and posts a notifier with count 1.
						for (int j = 0;; j++) {
							if (j >= localJSONArray.length()) {
								if (updatedCount <= 0)
									break;
								UpdateNotifier localUpdateNotifier = new UpdateNotifier(
										this, updatedCount);
								mainTab.runOnUi(localUpdateNotifier);
								break;
							}
							str = localJSONArray.getJSONObject(j).getString(
									"bookId");
							String read = localJSONArray.getJSONObject(j).getString(
									"updateNum");
							// Only the exact string "0" is skipped; the count is stored as the
							// string read from the JSON.
							if (read.equals("0"))
								continue;
							updatedCount++;
							BookDbHelper.getInstance().updateBook(str, null, read);
						}
					}
					break;
				}catch (Exception localException) {
					localException.printStackTrace();
					break;
				}
		}
		super.handleMessage(paramMessage);
	}

	final MainTab mainTab;
}
