package cn.velvinor.cloud;

/**
 * 启动后的入口位置：书城网页或书架，值即服务器 "entryPosition" 的取值。
 */
public enum EntryPosition {
    WEB("web"), // 书城
    SHELF("shelf"); // 书架
    private final String value;

    private EntryPosition(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
