/*
 * Switches the bookshelf style to SOCIAL when its button is clicked, mirroring the modern listener
 * with the two buttons' selection and colors reversed. The style is stored on the view and in the
 * cloud settings manager, and any open shelf views reached through their static instance fields
 * are refreshed; a null instance is skipped.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.member.MemberShelfView;

class SocialClickListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    SocialClickListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        settingView.cloudMode = BookshelfStyle.SOCIAL;
        settingView.modernButton.setSelected(false);
        settingView.socialButton.setSelected(true);
        settingView.cloudManager.setBookshelfStyle(settingView.cloudMode);
        settingView.socialButton.setTextColor(settingView.mContext.getResources()
                .getColor(2131296314));
        settingView.modernButton.setTextColor(settingView.mContext
                .getResources().getColor(2131296311));
        if (ComBinedBookShelfView.instance != null) {
            ComBinedBookShelfView.instance.refresh();
        }
        if (MemberShelfView.instance != null) {
            MemberShelfView.instance.refresh();
        }
    }
}
