/*
 * Navigation targets, each paired with an integer code that getValue returns; codes do not follow
 * declaration order.
 */
package cn.velvinor.service.pushmgr;

/**
 * 跳转目标
 */

public enum NavigationTarget {

	NONE(-1), SHELF(0), HOMEPAGE(1), PUBLISH(9), ORIGINAL(10), USERCENTER(4), SORT(2), RANK(3), KNOWLEDGE(6), SUBJECT(11), ACTIVE_CENTER(12);

	int type;

	private NavigationTarget(int t) {

		this.type = t;
	}

	public int getValue() {
		return type;
	}

}
