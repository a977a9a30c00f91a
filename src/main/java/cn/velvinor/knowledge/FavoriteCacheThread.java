/*
 * Background worker started by CollectionLoadThread that enqueues downloads of the parsed cloud
 * collections' user logos and images through KnowledgeBridge.cacheLogos.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

/**
 * Worker thread for caching favorite logos.
 */
class FavoriteCacheThread extends Thread {
    final CollectionLoadThread loadThread;
    private final ArrayList favorites;

    FavoriteCacheThread(CollectionLoadThread loadThread, ArrayList favorites) {
        this.loadThread = loadThread;
        this.favorites = favorites;
    }

    @Override
    public void run() {
        // Reaches the bridge through the load thread's handler; cacheLogos skips a null list.
        loadThread.handler.controller.cacheLogos(favorites);
    }
}
