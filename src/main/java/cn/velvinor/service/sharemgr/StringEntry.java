/*
 * One ShareStrings row: an id and the three texts chosen between by locale.
 */
package cn.velvinor.service.sharemgr;

class StringEntry {
	int id;
	String strCn;
	String strEn;
	String strCnTw;

	StringEntry(final int id1, final String cn, final String en, final String tw) {
		id = id1;
		strCn = cn;
		strEn = en;
		strCnTw = tw;
	}
}
