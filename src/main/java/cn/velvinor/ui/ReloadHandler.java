/*
 * Handler that acts only on what 999, treating message.obj as a path and setting that book's
 * progress to 100 with false; other codes do nothing.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
    final BookActionListener host;

    ReloadHandler(final BookActionListener host)
    {
        this.host = host;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            break;

        case 999:
            // obj must be a String, or the cast throws.
            host.updateBookProgress((String)message.obj, 100, false);
            break;
        }
    }
}
