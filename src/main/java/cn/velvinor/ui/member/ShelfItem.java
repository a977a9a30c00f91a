/*
 * Mutable record for one shelf row: the adapter reads it to draw the row, and CheckClickListener
 * writes its checked flag.
 */
package cn.velvinor.ui.member;

import cn.velvinor.bookcity.BookSectionType;
import cn.velvinor.bookcity.ChapterPosition;

public class ShelfItem {
    public String url;
    public String bookName;
    public String shelfId;
    public boolean showBadge;
    public boolean downloadDone;
    public boolean downloading;
    public int progress;
    public boolean checked;
    public boolean showUpdateIcon;
    public String coverUrl;

    public BookSectionType bookType;
    public String type;
    /**
     * Count shown in the update badge; zero or less hides the badge.
     */
    public int updateNum = 0;
    public boolean readFlag;

    /**
     * Chooses the row background in setItemBackground.
     */
    public ChapterPosition positionFlag;
    public Long lastReadTime;
    public int sortOrder;
    public boolean enabledFlag;
    public boolean pinnedFlag;
    public String extraInfo;

    @Override
    public String toString() {
        return "bookname = " + bookName + "picurl = " + coverUrl;
    }
}
