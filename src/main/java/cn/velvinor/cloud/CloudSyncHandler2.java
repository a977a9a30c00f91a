package cn.velvinor.cloud;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 处理同步各步骤的服务器回复（what 为请求标记，arg1 为 1 时 obj 为回复内容），
 * 以及后台保存线程完成时发来的同一标记、obj 为空的消息。每步结束后继续下一步，
 * 冲突时弹出选择框，由用户决定上传、下载或跳过。
 */
class CloudSyncHandler2 extends Handler {
    final CloudSyncManager manager;

    CloudSyncHandler2(CloudSyncManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        String resp = (msg.arg1 == 1 && msg.obj != null) ? msg.obj.toString() : null;
        switch (msg.what) {
            case 144:
                finishStep(144, resp == null ? -1 : this.manager.modeSync.handleServerResponse(resp));
                break;
            case 147:
                finishStep(147, resp == null ? -1 : this.manager.fileSync.handleFileResponse(resp));
                break;
            case 152:
                finishStep(152, resp == null ? -1 : this.manager.noteSync.handleResponse(resp));
                break;
            case 153:
                finishStep(153, resp == null ? -1 : this.manager.bookmarkSync.handleResponse(resp));
                break;
            case 180:
                finishStep(180, resp == null ? -1 : this.manager.collectionSync.handleResponse(resp));
                break;
            case 123:
            case 124:
                if (resp != null) {
                    // 分组、文件与阅读进度由后台线程保存；123 的线程保存完后再发本标记
                    if (msg.what == 123) {
                        this.manager.coordinator.dispatchSyncResponse(resp, this);
                    } else {
                        this.manager.coordinator.dispatchSyncResponseAlt(resp, this);
                        finishStep(124, 0);
                    }
                } else {
                    finishStep(msg.what, msg.arg1 == 1 ? 0 : -1);
                }
                break;
            case 999:
                if (resp != null) {
                    this.manager.favoriteSync.importFavorites(resp, this);
                } else {
                    finishStep(999, msg.arg1 == 1 ? 0 : -1);
                }
                break;
            default:
                break;
        }
    }

    // result：0 成功，1 冲突，-1 失败
    private void finishStep(int step, int result) {
        if (result == 1) {
            this.manager.tag = step;
            this.manager.notifyStatus(step, 3);
            Intent intent = new Intent(this.manager.mContext, CloudConflictDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.manager.mContext.startActivity(intent);
            return;
        }
        this.manager.notifyStatus(step, result == 0 ? 1 : 2);
        if (this.manager.canContinue) {
            this.manager.advanceStep();
        } else {
            this.manager.syncing = false;
            this.manager.notifyStatus(0, 1);
        }
    }
}
