package cn.velvinor.cloud.disk;

/**
 * 网盘路径工具。
 */
public class DiskPathUtil {

    // 路径最后一段的文件名，如 "/apps/Readingjoy/a.txt" 得 "a.txt"
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
