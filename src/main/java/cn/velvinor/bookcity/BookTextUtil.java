package cn.velvinor.bookcity;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Sort text of a book title: Chinese characters become their pinyin (no tones), other letters are
 * kept, all in lower case and joined without spaces, cut to the given length. The first letter of
 * the result files the book under A-Z, anything else under "#".
 */
public class BookTextUtil {

	private static Transliterator toLatin;

	public static String getSortKey(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < text.length() && key.length() < maxLength; i++) {
			char c = text.charAt(i);
			String part = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
					? toLatin.transliterate(String.valueOf(c)) : String.valueOf(c);
			key.append(part.replace(" ", "").toLowerCase(Locale.US));
		}
		return key.length() > maxLength ? key.substring(0, maxLength) : key.toString();
	}
}
