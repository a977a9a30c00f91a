/*
 * Plain data holder for one shown push notification, filled by MessageReceiver and read by
 * NotificationStore when writing a row.
 */
package cn.velvinor.service.xingepush;

public class PushNotification {
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long msgId;
	private String title;
	private String content;
	private String activity;
	/**
	 * Defaults to 0 when never set.
	 */
	private int notificationActionType;
	/**
	 * Formatted time text, stored as the row's update_time.
	 */
	private String showTime;

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getActivity() {
		return activity;
	}

	public String getContent() {
		return content;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public String getTitle() {
		return title;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public Long getMsgId() {
		return msgId;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
