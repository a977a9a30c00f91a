package cn.velvinor.ui;

import android.widget.Toast;

/**
 * Runnable that shows the message passed at construction as a long toast each time it runs.
 */
class ShowMessageToast
    implements Runnable
{

    final BookActionListener host;

    private final String message;

    ShowMessageToast(BookActionListener host2, String s)
    {
    	this.host = host2;
        message = s;
    }

    @Override
    public void run()
    {
        ToastUtil.makeText(message, Toast.LENGTH_LONG).show();
    }

}
