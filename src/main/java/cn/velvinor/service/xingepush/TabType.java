/*
 * Main-tab identifiers; getValue gives the integer code sent as the TAG_TAB extra, with NONE as
 * -1.
 */
package cn.velvinor.service.xingepush;

public enum TabType {
	NONE(-1), 
	SHELF(0), 
	HOMEPAGE(1), 
	PUBLISH(9), 
	ORIGINAL(10), 
	USERCENTER(4), 
	SORT(2), 
	RANK(3), 
	KNOWLEDGE(6), 
	SUBJECT(11), 
	ACTIVE_CENTER(12);

	TabType(int t) {
		type = t;
	}

	public int getValue() {
		return type;
	}

	int type;
}
