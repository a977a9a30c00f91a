/*
 * Click handler on the recharge result screen: it flags one fixed web page address for reload in
 * the shared WebPageStateCache, then ends the screen through finishWithResult(4098, -1).
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

import cn.velvinor.webview.WebPageStateCache;

class ApplyMemberListener implements OnClickListener {
    final RechargeActivityResult result;

    ApplyMemberListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        WebPageStateCache.getInstance().setRefreshFlag("http://s.bookshop.example/mobile/reader/bs/apply/member", true);
        this.result.finishWithResult(4098, -1);
    }
}
