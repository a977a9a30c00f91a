package cn.velvinor.bookdownload.downloader;

/**
 * 错误码管理类
 * <p/>
 * 501 参数pInfo为null
 * 502 BookID为null
 * 503 未注册DownLoadCallback接口实现类
 */
public class ErrorCodes {
    /**
     * 501 pInfo为null
     */
    public static int errorCodeNoInfo = 501;
    /**
     * 502 BookID为null
     */
    public static int errorCodeNoBookId = 502;

    /**
     * 503 未注册DownLoadCallback接口实现类
     */
    public static int errorCodeNoCallback = 503;
}
