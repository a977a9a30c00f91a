/*
 * Runs one BookSearcher.search on its own thread. It fetches the activity's BookView only when the
 * thread starts, and passes the mode, keyword, Handler and option through unchanged.
 */
package cn.velvinor.service.chapter;

import android.os.Handler;

import cn.velvinor.iyd.ReaderActivity;

class BookSearchThread extends Thread {

    private final ReaderActivity activity;
	
    private final Handler handler;

    private final String keyword;
    
    private final int mode;

    private final int option;

    BookSearchThread(ReaderActivity activity, int pMode, String pKeyword, Handler pMainHandler, int pOption) {
    	this.activity = activity;
        this.handler = pMainHandler;
        this.mode = pMode;
        this.keyword = pKeyword;
        this.option = pOption;
    }

    @Override
    public void run() {
        BookSearcher.search(activity.getBookView(), mode, keyword, handler, option);
    }

}
