/*
 * Mutable carrier for one download request, passed through PackageDownloader and filled in as
 * replies arrive.
 */
package cn.velvinor.bookdownload.downloader;

import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.DownloadInfo;

/**
 * 数据载体类，用来传递参数。
 */
public class PackageInfo {

    public PackageInfo() {
        showOpenMember = false;
        referer = "";
    }

    public boolean enabled;

    /**
     * 数据源
     */
    public int sourceType;

    /**
     * 书籍ID
     */
    public String bookId;

    /**
     * 分类名
     */
    public String channel;

    /**
     * 分类ID
     */
    public String channelId;

    public String sourceTag;

    public String url;

    public boolean flagRS;
    public boolean flagRc;
    public boolean flagRf;

    public int retryCount = 0;

    public String rawResponse;     //返回结果

    public boolean loadedFlag;

    public String[] chapterUrls;

    public boolean useTag188;

    /**
     * Request tag (188, 158, 192 or 193) that PackageDownloader sets before sending and reads to
     * pick the reply parser.
     */
    public int netTag;

    public BookInfo bookInfo;

    /**
     * Reply state; tags 158 and 193 update the instance from an earlier reply instead of replacing
     * it.
     */
    public DownloadInfo downloadInfo;

    public String msg;

    public String rechargeNotice;

    /**
     * 是否显示开通会员
     */
    public boolean showOpenMember;

    /**
     * 来源页面的ref 参数
     */
    public String referer;

    public String extra;
}
