/*
 * Closes the reader menu, then opens the membership recharge page from the fragment's activity,
 * passing "reader" as the source.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class RechargeClickListener implements View.OnClickListener
{
    final ReaderMenuFragment menuFragment;

    RechargeClickListener(ReaderMenuFragment fragment)
    {
        this.menuFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.menuFragment.closeMenuPanel();
        RechargeActivityQuick.openMemberPage(this.menuFragment.activity, "reader");
    }
}
