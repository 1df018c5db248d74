// Stand-in for the Easemob chat SDK's HanziToPinyin: splits text into tokens, each Chinese character as its pinyin.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {

	private static HanziToPinyin instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/** A Chinese character gives a token of its upper-case pinyin; a run of other characters gives one token as it is. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				if (other.length() > 0) {
					tokens.add(new Token(other.toString()));
					other.setLength(0);
				}
				String source = String.valueOf(c);
				String pinyin;
				synchronized (transliterator) {
					pinyin = transliterator.transliterate(source).trim();
				}
				tokens.add(new Token(pinyin.length() == 0 ? source : pinyin.toUpperCase(Locale.ROOT)));
			} else {
				other.append(c);
			}
		}
		if (other.length() > 0) {
			tokens.add(new Token(other.toString()));
		}
		return tokens;
	}
}
