/*
 * Plain data holder for one cloud file's status: identity, size, URL, deletion, conflict, folder
 * and merge flags, result code and message.
 */
package cn.velvinor.cloud;

public class CloudFileStatus {
    public String displayName;
    public String fileId;
    public String fileSize;
    public String fileUrl;
    public boolean isDeleted;
    public boolean isConflict;
    public boolean isFolder;
    public boolean needsMerge;
    public int resultCode;
    public String msg;
    public String ownerId;
    public String token;
    public String updateTime;
}
