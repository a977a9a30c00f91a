/*
 * Leaves the reader: clears the session's interrupted-in-reader flag, then finishes the hosting
 * activity without closing the menu panel first.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.user.UserSession;

class LogoutClickListener implements View.OnClickListener
{
    final ReaderMenuFragment menuFragment;

    LogoutClickListener(ReaderMenuFragment fragment)
    {
        this.menuFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        UserSession.setInterruptedInReader(false);
        this.menuFragment.activity.finish();
    }
}
