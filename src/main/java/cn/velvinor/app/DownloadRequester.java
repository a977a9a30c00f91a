/*
 * Starts a download; the implementations shown here treat the argument as a book id.
 */
package cn.velvinor.app;

public interface DownloadRequester {
    public abstract void requestDownload(String url);
}
