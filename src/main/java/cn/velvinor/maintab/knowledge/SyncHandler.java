/*
 * Runs a module sync when KnowledgeTab.sendReloadMessage posts what 0, which the show*Page methods
 * do when a page file is missing.
 */
package cn.velvinor.maintab.knowledge;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.module.SyncService;

class SyncHandler extends Handler {
    final KnowledgeTab outer;

    SyncHandler(KnowledgeTab knowledgeTab) {
        super();
        this.outer = knowledgeTab;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default: {
                break;
            }
            case 0: {
                // Syncs module 1 under its name into knowledgeDir, passing the
                // Module_Zhiku_Version value from config, or 0 when none is stored.
                SyncService.getInstance(this.outer.mContext).syncModule(1,
                        "zhiku",
                        ReadingJoyApp.iydSysConfig.getInt("Module_Zhiku_Version", 0),
                        AppStoragePaths.knowledgeDir);
            }
        }
        super.handleMessage(msg);
    }
}
