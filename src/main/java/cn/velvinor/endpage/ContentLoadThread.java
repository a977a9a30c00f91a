/*
 * Runs the owner's updateCmChapterList with the given text on a new thread instead of the caller's
 * thread.
 */
package cn.velvinor.endpage;

class ContentLoadThread extends Thread {
    final CatalogView owner;
    private final String text;

    ContentLoadThread(CatalogView view, String text) {
        this.owner = view;
        this.text = text;
    }

    @Override
    public void run() {
        owner.updateCmChapterList(this.text);
    }
}
