/*
 * Snapshot of one user's subscription: the flag, the start, expiry and server times as longs, and
 * the owning user id.
 */
package cn.velvinor.subscription;

public class SubscriptionInfo {
    public boolean subscribed;
    public long startDate;
    public long expireDate;
    public long serverTimestamp;
    public String userId;

    public SubscriptionInfo() {
    }

    @Override
    public String toString() {
        return "" + this.subscribed + "  " + this.startDate + "  " + this.expireDate + " " + this.serverTimestamp + " " + this.userId;
    }
}
