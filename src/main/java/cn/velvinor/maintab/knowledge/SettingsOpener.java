/*
 * Opens the software settings screen with default_tab set to 2 and a left-push transition.
 * openSettingsDelayed posts it, and mContext must be an Activity for the transition call.
 */
package cn.velvinor.maintab.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.R;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

class SettingsOpener implements Runnable {
    final KnowledgeTab outer;

    SettingsOpener(KnowledgeTab knowledgeTab) {
        this.outer = knowledgeTab;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("default_tab", 2);
        intent.putExtras(extras);
        intent.setClass(this.outer.mContext, SoftWareSetting.class);
        this.outer.mContext.startActivity(intent);
        ((Activity) this.outer.mContext).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
