/*
 * Holds what one pay button shows (text and badge type) plus the book id, download pay info and
 * request code that the panel copies into its broadcasts.
 */
package cn.velvinor.dlwholebook;

public class PayInfo {
    public boolean shown = false;
    public String title = null;
    public String type = null;
    public String price = null;
    public String point = null;
    public String crownCount = null;
    public String discountText = null;

    public String bookId;
    public cn.velvinor.bookdownload.pay.PayInfo payInfo;
    public int requestCode;
    /**
     * When true, the panel shows the crown count and discount text on two lines instead of the
     * title.
     */
    public boolean detailed = false;

    @Override
    public String toString() {
        return "isShow=" + shown + " title=" + title + " type=" + type +
                " price=" + price + " point=" + point;
    }
}
