/*
 * Click handler for the popup menu that starts a new Message101Thread on each click, handing it
 * this listener so the thread can reach menuHost.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class BackgroundTaskClickListener implements View.OnClickListener
{
    BackgroundTaskClickListener(ReaderPopupMenu menuHost)
    {
        this.menuHost = menuHost;
    }

    final ReaderPopupMenu menuHost;

    @Override
    public void onClick(View view)
    {
        Message101Thread message101Thread = new Message101Thread(this);
        message101Thread.start();

    }
}
