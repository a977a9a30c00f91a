/*
 * Background worker that handleFavoriteList starts to enqueue logo and image downloads for locally
 * loaded favorites through KnowledgeBridge.cacheLogos.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

/**
 * Worker thread for caching logos and images.
 */
class LogoCacheThread extends Thread {
    final KnowledgeBridge controller;
    private final ArrayList favorites;

    LogoCacheThread(KnowledgeBridge controller, ArrayList favorites) {
        this.controller = controller;
        this.favorites = favorites;
    }

    @Override
    public void run() {
        controller.cacheLogos(favorites);
    }
}
