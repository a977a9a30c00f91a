package cn.velvinor.ui;

class ParentRefreshRunnable
    implements Runnable {
    final BookActionListener host;

    ParentRefreshRunnable(BookActionListener host) {
        this.host = host;
    }

    /**
     * host.contentView must be non-null by the time this runs.
     */
    public void run() {
        this.host.contentView.refresh();
    }
}
