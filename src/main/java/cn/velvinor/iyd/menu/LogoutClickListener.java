/*
 * Clears the session's interrupted-in-reader flag, then finishes the host activity itself rather
 * than only closing the menu fragment.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.user.UserSession;

class LogoutClickListener implements View.OnClickListener {
    final ReaderMenuFragment fragment;

    LogoutClickListener(ReaderMenuFragment readermenufragment) {
        fragment = readermenufragment;
    }

    public void onClick(View view) {
        UserSession.setInterruptedInReader(false);
        fragment.activity.finish();
    }
}
