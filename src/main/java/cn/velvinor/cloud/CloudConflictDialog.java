package cn.velvinor.cloud;

import android.app.Activity;
import android.os.Bundle;

import cn.velvinor.R;

/**
 * 同步冲突选择：以本地为准上传、以云端为准下载，或跳过本项。
 */
public class CloudConflictDialog extends Activity {
    CloudSyncManager syncManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_conflict_dialog);
        this.syncManager = CloudSyncManager.getReadyInstance();
        findViewById(R.id.cloud_conflict_upload).setOnClickListener(new UploadConflictClickListener(this));
        findViewById(R.id.cloud_conflict_download).setOnClickListener(new DownloadConflictClickListener(this));
        findViewById(R.id.cloud_conflict_skip).setOnClickListener(new SkipConflictClickListener(this));
    }
}
