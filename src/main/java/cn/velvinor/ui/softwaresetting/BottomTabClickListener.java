/*
 * Opens the custom bottom tab screen when its row is tapped, by asking the hosting activity to
 * show CustomBottomTabFragment under the tag "fragment_custom_bottom_tab". The cast requires the
 * view's mContext to be an IydBaseActivity; any other context throws ClassCastException.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.tabview.dslv.CustomBottomTabFragment;

class BottomTabClickListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    BottomTabClickListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        ((IydBaseActivity) settingView.mContext).showIydFragment(
                CustomBottomTabFragment.class,
                "fragment_custom_bottom_tab", true, null);
    }
}
