/*
 * Closes the reader menu, then opens the member page through RechargeActivityQuick with "reader"
 * as the source string.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class RechargeClickListener implements View.OnClickListener {
    final ReaderMenuFragment fragment;

    RechargeClickListener(ReaderMenuFragment readermenufragment) {
        fragment = readermenufragment;
    }

    public void onClick(View view) {
        fragment.finishPage();
        RechargeActivityQuick.openMemberPage(fragment.activity, "reader");
    }
}
