package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.entity.Comment;

/**
 * Background thread to parse collections response and load favorites.
 */
class CollectionLoadThread extends Thread {
    final KnowledgeHandler handler;
    private final String payload;

    CollectionLoadThread(KnowledgeHandler handler, String payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (handler.controller.cloudSession != null) {
            handler.controller.cloudSession.handleSyncResponse(payload);
        }

        ArrayList<Comment> collections;
        try {
            collections = handler.controller.parseCollections(payload);
        } catch (Exception e) {
            handler.controller.notifyEmpty(true);
            handler.controller.notifyLoaded();
            return;
        }

        // Push local favorites to the page
        handler.controller.onStart();

        if (collections == null || collections.size() == 0) {
            // No cloud collections: push local user info and request it again
            handler.controller.pushLocalUserInfo();
            handler.controller.sendUserLogo();
            handler.controller.loadUserInfo();
        }

        // Cache logo and images
        FavoriteCacheThread cacheAction = new FavoriteCacheThread(this, collections);
        cacheAction.start();

        handler.controller.notifyLoaded();
    }
}
