/*
 * Background thread that imports a list of book URLs one after another through the loader, passing
 * no handler. It holds the same Object.class lock as AsyncLoadThread.
 */
package cn.velvinor.app;

import android.os.Process;

import java.util.Iterator;
import java.util.List;

class GroupLoadThread extends Thread {
    private final List urls;
    final AppStoragePaths loader;

    GroupLoadThread(AppStoragePaths loader, List list) {
        this.loader = loader;
        this.urls = list;
    }
    
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized(Object.class) {
            try {
                // Each element is cast to String. A non-string element, or any import that fails,
                // ends the loop and the remaining URLs are skipped.
                for (Iterator iterator = urls.iterator(); iterator.hasNext();) {
                    String url = (String) iterator.next();
                    loader.importBook(url, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
