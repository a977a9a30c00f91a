/*
 * Plain data holder for one reading-progress record: book, chapter, location, progress, start and
 * modification times, type and action.
 */
package cn.velvinor.cloud;

public class CloudReadingRecord {
    public String nodeCode;
    public String chapterName;
    public String location;
    public float progress;
    public long startTime;
    public String resourceName;
    public String bookId;
    public int type;
    public long lastModified;
    public String action;
}
