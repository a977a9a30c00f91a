package cn.velvinor.ui;

/**
 * Chapter text of a book package is stored with bare "\n" line ends (such a text starts with a
 * newline); before it is encrypted for the reader every line end becomes "\r\n".
 */
public class TextEncoder {

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\r\n", "\n").replace("\n", "\r\n");
	}
}
