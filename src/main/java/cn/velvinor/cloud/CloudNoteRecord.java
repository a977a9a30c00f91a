/*
 * Plain data holder for one note or bookmark record: book and location, colour and alpha, note and
 * source text, tags, creation, update and delete times, revision and sync flag.
 */
package cn.velvinor.cloud;

public class CloudNoteRecord {
    public String bookId;
    public String action;
    public String location;
    public float progress;
    public String color;
    public float alpha;
    public String bookmarkName;
    public String ownerUserId;
    public int noteType;
    public String sourceText;
    public String tags;
    public long createTime;
    public long updateTime;
    public String extra;
    public String type;
    public int revision;
    public long deleteTime;
    public int syncFlag;
    public String noteContent;
    public String chapterName;
    public String resourceName;
}
