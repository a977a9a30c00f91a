/*
 * Deletes the file iydbiji.iyd directly under AppPaths.basePath through FileDeleter each time run
 * is called, on whichever thread runs it.
 */
package cn.velvinor.provider.sync;

import java.io.File;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.util.FileDeleter;

class DbFileCleaner implements Runnable {
    final FileCacheManager cacheManager;

    DbFileCleaner(FileCacheManager fileCacheManager) {
        this.cacheManager = fileCacheManager;
    }

    @Override
    public void run() {
        File iYDFile = new File(AppPaths.basePath + "/iydbiji.iyd");
        FileDeleter.delete(iYDFile);
    }
}
