package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler that shows the text of message.obj as a short toast for what 0, then passes every
 * message on to the base Handler.
 */
class ToastHandler extends Handler
{
    final BookActionListener host;
	
    ToastHandler(BookActionListener host2)
    {
        this.host = host2;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {        
        case 0:
        	// obj must not be null, since toString is called on it.
        	ToastUtil.makeText(message.obj.toString(),Toast.LENGTH_SHORT).show();
        	break;
        }
    	super.handleMessage(message);
    }

}
