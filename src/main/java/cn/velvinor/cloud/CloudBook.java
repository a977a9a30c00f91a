/*
 * Plain data holder for one book entry from the cloud library; its fields are public and its only
 * behavior is a toString showing title and sortId.
 */
package cn.velvinor.cloud;

public class CloudBook {
    public int sortId;
    public String title;
    public String coverUrl;
    public String url;
    public String format;
    public String category;
    public String publisher;
    public String language;
    public long size;
    public long createTime;
    public int status;

    @Override
    public String toString() {
        return "title=" + this.title + " sortId=" + this.sortId;
    }
}
