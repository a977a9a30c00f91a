/*
 * Runs on the UI thread after a font download finishes. It finds the first entry in the registered
 * adapter whose name equals the downloaded font, marks it 100 and points its path at the local
 * file. It then asks the adapter to redraw.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.app.AppStoragePaths;

import java.util.List;

class FontListRefresher implements Runnable {

    private final String fontName;

    final FontDownloadListener listener;

    FontListRefresher(FontDownloadListener listener, String fontName) {
        this.listener = listener;
        this.fontName = fontName;
    }

    @Override
    public void run() {
        // FontMenuRegistry holds the adapter only while a FontSettingsFragment has registered it;
        // if the registry is empty, nothing happens.
        if (FontMenuRegistry.get() != null) {
            List items = FontMenuRegistry.get().getItems();
            if (items != null) {
                int size = items.size();

                for (int i = 0; i < size; ++i) {
                    FontItem item = (FontItem) items.get(i);
                    if (item.name.equals(this.fontName)) {
                        item.progress = "100";
                        // Only these two names get a local path; any other matching name changes
                        // only its progress.
                        if ("方正兰亭黑".equals(this.fontName)) {
                            item.path = AppStoragePaths.fontDownloadDir + "fzlth.TTF";
                        } else if ("方正新书宋".equals(this.fontName)) {
                            item.path = AppStoragePaths.fontDownloadDir + "fzst_GBK.ttf";
                        }
                        break;
                    }
                }

                // Called even when no item matched the name.
                FontMenuRegistry.notifyDataSetChanged();
            }
        }

    }
}
