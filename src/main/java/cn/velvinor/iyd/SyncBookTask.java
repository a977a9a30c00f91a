/*
 * Carries the arguments of one startSync call to a new thread and runs ReaderCallbacks.syncBook
 * there, so the store checks and the sync scheduling run off the caller's thread.
 */
package cn.velvinor.iyd;

import android.content.Context;

class SyncBookTask implements Runnable {
    final ReaderCallbacks readerCallbacks;
    private final Context context;
    /**
     * Holds the id extracted by startSync, or null for local-only syncs.
     */
    private final String bookPath;
    private final boolean localOnly;

    SyncBookTask(ReaderCallbacks readerCallbacks, Context context, String bookPath, boolean localOnly) {
        this.readerCallbacks = readerCallbacks;
        this.context = context;
        this.bookPath = bookPath;
        this.localOnly = localOnly;
    }

    @Override
    public void run() {
        readerCallbacks.syncBook(context, bookPath, localOnly);
    }
}
