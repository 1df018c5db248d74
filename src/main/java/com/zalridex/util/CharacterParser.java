/*
 * Converts Chinese text to toneless lowercase pinyin with an ICU transliterator built once behind
 * a synchronized singleton. getSelling walks the input by code point, sends each run of Han
 * characters to the transliterator and copies every other code point unchanged.
 */
package com.zalridex.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（小写，不带声调，音节间无空格），非汉字原样保留
 */
public class CharacterParser {

	private static CharacterParser characterParser;
	private final Transliterator transliterator;

	private CharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 例："北京" -> "beijing"，"重庆" -> "chongqing"，"A座" -> "Azuo"。连续的汉字整段交给ICU转换
	 */
	public synchronized String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int end = i;
			// Stepping by Character.charCount keeps surrogate pairs together, so Han characters
			// outside the BMP are recognized too.
			while (end < chs.length() && isHan(chs.codePointAt(end))) {
				end += Character.charCount(chs.codePointAt(end));
			}
			if (end > i) {
				String pinyin = transliterator.transliterate(chs.substring(i, end));
				// The transliterator puts spaces between syllables; removing them and lower-casing
				// gives the joined form.
				buffer.append(pinyin.replaceAll("\\s+", "").toLowerCase(Locale.ENGLISH));
				i = end;
			} else {
				int cp = chs.codePointAt(i);
				buffer.appendCodePoint(cp);
				i += Character.charCount(cp);
			}
		}
		return buffer.toString();
	}

	private static boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}
}
