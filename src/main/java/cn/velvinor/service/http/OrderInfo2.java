package cn.velvinor.service.http;

/** The signed-in user's account, as ServiceRequests.parseUserInfo reads it. */
public class OrderInfo2 {
	public String userId;
	public String accountId;
	public String nickName;
	public String userSign;
	public String logoUrl;
	public String avatarPath;
	public String unit;
	public String pointUnit;
	public String remainPoint;
	public String userLv;
	public String gradeName;
	public String collectRank;
	public String fansNum;
	public String attentionNum;
	public String privateMsgNum;
	public boolean hasLatestAction;
}
