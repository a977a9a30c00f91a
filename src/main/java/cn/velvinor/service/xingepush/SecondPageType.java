/*
 * Second-page kinds with the integer codes TransferActivity puts into launch intents.
 */
package cn.velvinor.service.xingepush;

enum SecondPageType {
	PAGE_NULL(-1), 
	PAGE_NORMAL(0), 
	PAGE_BRIEF(1);

	SecondPageType(int t) {
		type = t;
	}

	public int getValue() {
		return type;
	}

	int type;
}
