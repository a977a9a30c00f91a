/*
 * Worker started by KnowledgeBridge.onStart. It pushes stored user info, the logo and recent
 * favorites to the page, marks those favorites saved, requests their dynamic data, and then
 * requests the user's info from the server.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.entity.Comment;
import cn.velvinor.provider.sync.FeedStore;

/**
 * Background thread pushing local user info and favorites to the page.
 */
class SyncThread extends Thread {
    final KnowledgeBridge controller;

    SyncThread(KnowledgeBridge controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.pushLocalUserInfo();
        controller.sendUserLogo();

        ArrayList<Comment> favorites = FeedStore.getInstance().loadRecentComments();
        // Full Comments go to the page first; the id list derived next is the form onListLoaded
        // needs.
        controller.sendFavorites(favorites, controller.favoriteCallback);
        ArrayList ids = controller.extractIds(favorites);
        controller.onListLoaded(ids);
        controller.loadUserInfo();
        super.run();
    }
}
