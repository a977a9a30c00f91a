/*
 * Plain data holder for a membership banner: whether it shows, its text lines and an icon type.
 * toString reports only isShow, title and type.
 */
package cn.velvinor.subscription;

public class SubscriptionBannerInfo {
    public boolean isShow = false;
    public String title = null;
    public String type = null;
    public String firstLine = null;
    public String secondLine = null;
    public boolean multiLine = false;

    public SubscriptionBannerInfo() {
    }

    @Override
    public String toString() {
        return "isShow=" + this.isShow + " title=" + this.title + " type=" + this.type;
    }
}
