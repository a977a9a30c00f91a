/*
 * Routes SDK messages from a local book load to BookTransformer: the chapter list goes to
 * getChapterContent2, each chapter's content goes to writeChapterContent, and errors send message
 * 2 to resultHandler. Unknown codes are only logged. Messages are handled on the Looper of the
 * thread that created the transformer.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.ObleTec;

class LocalBookHandler extends Handler {
	final BookTransformer transformer;
	LocalBookHandler(BookTransformer transformer){
		this.transformer = transformer;
	}
	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERLIST:
			transformer.logDebug("localBookHandler: case ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERLIST");
			transformer.getChapterContent2(data);
			break;
		case ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERINFO:
			transformer.logDebug("localBookHandler: case ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERINFO");
			transformer.writeChapterContent(data);
			// Raised after the write, so writeChapterContent sees the count without the current
			// chapter.
			transformer.chapterCount++;
			break;
		case ObleTec.TAG_LOAD_LOCALBOOK_ERROR:
			transformer.logDebug("localBookHandler: case ObleTec.TAG_LOAD_LOCALBOOK_ERROR");
			transformer.resultHandler.sendEmptyMessage(2);
        	break;
		default:
			transformer.logDebug("localBookHandler: default");
			break;
		}
	}
}
