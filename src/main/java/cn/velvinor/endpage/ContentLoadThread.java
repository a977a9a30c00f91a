package cn.velvinor.endpage;

class ContentLoadThread extends Thread {
    final CatalogView owner;
    private final String text;

    ContentLoadThread(CatalogView view, String str) {
        this.owner = view;
        this.text = str;
    }

    @Override
    public void run() {
        // Runs the chapter list update off the calling thread.
        owner.updateCmChapterList(this.text);
    }
}
