/*
 * Plain data holder for one cloud bookshelf, with public fields and no behavior.
 */
package cn.velvinor.cloud;

public class CloudBookshelf {
    public String description;
    public int id;
    public String name;
    public String authorName;
    public int status;
    public int shelfOrder;
    public String ownerUserId;
    public int version;
}
