/*
 * Dispatches the fragment's message codes. Code 0 reports an image failure, 1 starts image
 * generation, 2 delivers the stored sharePicUrl as a ready snapshot, and 3 scrolls the web view
 * down by arg1 pixels. Other codes are ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler{
		final NoteEditorFragment fragment;
	
		ReaderHandler(NoteEditorFragment noteeditorfragment)
	    {
	        super();
	        fragment = noteeditorfragment;
	    }



	 public void handleMessage(Message message)
    {
        switch(message.what) {
        case 1:
          fragment.startImageGeneration();
          return;
        case 2:
        	fragment.onSnapshotReady(fragment.sharePicUrl);  
        	return;
        case 0:
        	fragment.onImageFailed();
        	return;
        case 3:
        	fragment.webView.scrollBy(0, message.arg1);
        	return;
        	
        }
        return;    
    
    }
}
