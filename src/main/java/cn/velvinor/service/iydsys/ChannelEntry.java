/*
 * Holds one channel string parsed from an mmiap.xml data element, plus the AppInfo that created
 * it.
 */
package cn.velvinor.service.iydsys;

class ChannelEntry {
    final AppInfo owner;

    private String channel;

    ChannelEntry(AppInfo appinfo) {
        owner = appinfo;
        channel = null;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
