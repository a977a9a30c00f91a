/*
 * One table-of-contents row for CmChapterList, holding ids copied from a ChapterInfo2, its
 * position and a download state; toString prints only the four ids.
 */
package cn.velvinor.bookcity;

class TocItem {

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("bookId=").append(bookId).append(" ");
        buf.append("chapterId=").append(chapterId).append(" ");
        buf.append("cmBookId=").append(cmBookId).append(" ");
        buf.append("cmChapterId=").append(cmChapterId);
        return buf.toString();
    }

    TocItem(CmChapterList list) {
        host = list;
    }

    final CmChapterList host;
    public String name;
    public String bookId;
    public String chapterId;
    public String cmBookId;
    public String cmChapterId;
    public int flag;
    public int index;
    /**
     * Set by TocListAdapter: -2 until first displayed, then 0 when downloaded or -1 otherwise.
     */
    public int downloadState;
}
