package cn.velvinor.cloud;

/**
 * 书架样式：现代风格与社交风格，值即服务器 "shelfStyle" 的取值。
 */
public enum BookshelfStyle {
    MODERN("modern"), // 现代风格
    SOCIAL("social"); // 社交风格
    private final String value;

    private BookshelfStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
