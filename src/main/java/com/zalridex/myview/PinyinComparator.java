/*
 * Orders beans by their sort letters: equal letters tie, "@" goes before everything, "#" after
 * everything, and other letters compare as plain strings.
 */
package com.zalridex.myview;

import com.zalridex.bean.AttenInfoDataBean;

import java.util.Comparator;

/**
 * 按首字母排序，"@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<AttenInfoDataBean> {

	public int compare(AttenInfoDataBean o1, AttenInfoDataBean o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
