/*
 * Replaces emoticon codes in text with image spans. On first use, getPattern fills a map from each
 * code to its drawable id out of three name and image array pairs, and compiles one regex that
 * alternates every code. getExpressionString then scans the text with that regex and spans each
 * match.
 */
package com.zalridex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zalridex.bean.Expressions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本中的表情代码换成表情图片。表情面板插入的代码是表情名去掉首尾的方括号，如"[f000]"插入"f000"
 */
public class ExpressionUtil {

	private static Map<String, Integer> expressionMap;
	private static Pattern expressionPattern;

	public static SpannableString getExpressionString(Context context, CharSequence text) {
		SpannableString spannableString = new SpannableString(text);
		Matcher matcher = getPattern().matcher(spannableString);
		while (matcher.find()) {
			// The pattern is built only from the map's keys, so every match is present in the map
			// and get never returns null here.
			int resId = expressionMap.get(matcher.group());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			// A resource that fails to decode leaves the code as plain text.
			if (bitmap != null) {
				spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	private static synchronized Pattern getPattern() {
		if (expressionPattern == null) {
			expressionMap = new HashMap<String, Integer>();
			addExpressions(Expressions.expressionImgNames, Expressions.expressionImgs);
			addExpressions(Expressions.expressionImgNames1, Expressions.expressionImgs1);
			addExpressions(Expressions.expressionImgNames2, Expressions.expressionImgs2);
			// 长的代码优先匹配
			List<String> codes = new ArrayList<String>(expressionMap.keySet());
			// Without longest-first order, a code that is a prefix of another would win: with "ab"
			// and "abc", the text "abc" would match only "ab".
			Collections.sort(codes, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return rhs.length() - lhs.length();
				}
			});
			StringBuilder regex = new StringBuilder();
			for (String code : codes) {
				if (regex.length() > 0) {
					regex.append('|');
				}
				// Quoting makes brackets and other regex characters in a code match literally.
				regex.append(Pattern.quote(code));
			}
			// (?!) never matches, so an empty map leaves all text unchanged.
			expressionPattern = Pattern.compile(regex.length() > 0 ? regex.toString() : "(?!)");
		}
		return expressionPattern;
	}

	private static void addExpressions(String[] names, int[] images) {
		// Names and images pair by index, and extra entries in the longer array are ignored. A
		// code repeated in a later array replaces the earlier image.
		for (int i = 0; i < names.length && i < images.length; i++) {
			String code = names[i].substring(1, names[i].length() - 1);
			if (code.length() > 0) {
				expressionMap.put(code, images[i]);
			}
		}
	}
}
