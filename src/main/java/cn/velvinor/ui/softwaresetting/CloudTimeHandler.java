/*
 * Updates the settings screen's last-sync line from messages posted to the view's mHandler: what 0
 * with arg1 1 reports a finished sync and arg1 2 a failed one. A finished sync saves the current
 * time under "cloud_now_time" in the shared system config and shows it. A failed one redisplays
 * whatever time was stored earlier, so only a finished sync changes the stored value. Any other
 * what or arg1 is ignored.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.tabview.util.DateFormatter;
import cn.velvinor.tabview.util.SoundHelper;
import cn.velvinor.ui.ToastUtil;

class CloudTimeHandler extends Handler {

    final SoftwareSettingView settingView;

    CloudTimeHandler(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            switch (msg.arg1) {
            // sync finished: store and show the new sync time
            case 1:
                // A finished message that arrives while the sync manager still reports a sync in
                // progress is dropped, leaving the text, the stored time, the toast and the sound
                // untouched.
                if (CloudSyncManager.getReadyInstance().isSyncing()) {
                    return;
                }
                String nowDate = DateFormatter
                        .formatRelativeDate(System.currentTimeMillis());
                ReadingJoyApp.iydSysConfig.putLong(
                        "cloud_now_time", System.currentTimeMillis());
                // The label is a string-resource prefix followed by the relative date, the same
                // format initLastSyncRow shows when the screen is built.
                settingView.lastSyncText.setText(new StringBuilder(
                        String.valueOf(settingView.context.getResources()
                                .getString(2131362514)))
                        .append(nowDate).toString());
                ToastUtil.makeText(2131362512, 0)
                        .show();
                SoundHelper.playNotificationSound(settingView.mContext);
                return;
            // sync failed: restore the last stored sync time
            case 2:
                long saveTime = ReadingJoyApp.iydSysConfig
                        .getLong("cloud_now_time", 0L);
                // Zero is the default when nothing has been stored, meaning no sync has finished
                // yet, so the alternate string replaces the date.
                if (saveTime != 0L) {
                    settingView.lastSyncText.setText(new StringBuilder(
                            String.valueOf(settingView.context.getResources()
                                    .getString(2131362514)))
                            .append(DateFormatter.formatRelativeDate(saveTime))
                            .toString());
                } else {
                    settingView.lastSyncText.setText(settingView.context.getResources()
                            .getString(2131362515));
                }
                // This failure toast uses a different string resource from the success toast and
                // plays no sound.
                ToastUtil.makeText(
                        2131362513, 0)
                        .show();
                return;
            default:
            }
        } else
            return;
    }
}
