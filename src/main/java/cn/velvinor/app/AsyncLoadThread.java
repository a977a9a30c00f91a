/*
 * Background thread that imports three fixed book ids, in order, through the loader and passes the
 * given handler to each call.
 */
package cn.velvinor.app;

import android.os.Handler;
import android.os.Process;

class AsyncLoadThread extends Thread {
	final AppStoragePaths loader;
    private final Handler handler;

    AsyncLoadThread(AppStoragePaths loader, Handler handler) {
    	this.loader = loader;
    	this.handler = handler;
    }
    
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // This is the same Object.class lock that GroupLoadThread takes, so imports from the two
        // threads never run at the same time. If one import throws, the ids after it are skipped.
        synchronized(Object.class) {
            try {
            	loader.importBook("45677", handler);
            	loader.importBook("87900", handler);
            	loader.importBook("88402", handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
