/*
 * Plain data holder describing one resource: sort id, name, cover, author, format and checksum.
 */
package cn.velvinor.cloud;

public class CloudResourceInfo {
    public int sortId;
    public String resourceName;
    public String coverUrl;
    public String authorName;
    public String format;
    public String checksum;
}
