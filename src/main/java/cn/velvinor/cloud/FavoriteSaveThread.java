/*
 * Moves the favorites save off the calling thread: run passes the list and server version to
 * saveFavorites, which stores them and reports the result.
 */
package cn.velvinor.cloud;

import java.util.ArrayList;

class FavoriteSaveThread extends Thread {
    final KnowledgeFavoriteSync favoriteSync;
    private final ArrayList favorites;
    private final int version;

    FavoriteSaveThread(KnowledgeFavoriteSync favoriteSync, ArrayList list, int i) {
        this.favoriteSync = favoriteSync;
        this.favorites = list;
        this.version = i;
    }

    @Override
    public void run() {
        this.favoriteSync.saveFavorites(this.favorites, this.version);
    }
}
