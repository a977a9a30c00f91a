/*
 * Extracts note assets and then records note version 6, so the version is stored only after
 * extraction returns.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppStoragePaths;

class SaveVersionRunnable implements Runnable {
    final logo logoActivity;

    SaveVersionRunnable(logo logoActivity) {
        this.logoActivity = logoActivity;
    }

    public void run() {
        AppStoragePaths.extractNoteAssets();
        ReadingJoyApp.iydSysConfig.putInt("note_version", 6);
    }
}
