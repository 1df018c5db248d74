/*
 * Holds the emoji table as three pages of parallel arrays. Each int array of drawable ids pairs by
 * index with the String array of names beside it, so expressionImgs[i] is drawn for
 * expressionImgNames[i]. Numbering runs on across pages: 000 to 023, 024 to 047, and 048 to 071.
 */
package com.zalridex.bean;

import com.zalridex.view.R;

/**
 * 表情：三页各24个，名称为带方括号的图片名，如"[f000]"对应R.drawable.f000
 */
public class Expressions {

	/**
	 * The order here must match expressionImgNames entry for entry; adding or moving one image
	 * means changing both arrays.
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
			R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
			R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
			R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023 };

	public static String[] expressionImgNames = new String[] {
			"[f000]", "[f001]", "[f002]", "[f003]", "[f004]", "[f005]",
			"[f006]", "[f007]", "[f008]", "[f009]", "[f010]", "[f011]",
			"[f012]", "[f013]", "[f014]", "[f015]", "[f016]", "[f017]",
			"[f018]", "[f019]", "[f020]", "[f021]", "[f022]", "[f023]" };

	/**
	 * Page two; its names in expressionImgNames1 follow the same index pairing.
	 */
	public static int[] expressionImgs1 = new int[] {
			R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
			R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035,
			R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041,
			R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047 };

	public static String[] expressionImgNames1 = new String[] {
			"[f024]", "[f025]", "[f026]", "[f027]", "[f028]", "[f029]",
			"[f030]", "[f031]", "[f032]", "[f033]", "[f034]", "[f035]",
			"[f036]", "[f037]", "[f038]", "[f039]", "[f040]", "[f041]",
			"[f042]", "[f043]", "[f044]", "[f045]", "[f046]", "[f047]" };

	/**
	 * Page three, paired with expressionImgNames2. With 24 per page, overall emoji n lands on page
	 * n / 24 at index n % 24, e.g. f050 is page 2, index 2.
	 */
	public static int[] expressionImgs2 = new int[] {
			R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053,
			R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059,
			R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064, R.drawable.f065,
			R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069, R.drawable.f070, R.drawable.f071 };

	public static String[] expressionImgNames2 = new String[] {
			"[f048]", "[f049]", "[f050]", "[f051]", "[f052]", "[f053]",
			"[f054]", "[f055]", "[f056]", "[f057]", "[f058]", "[f059]",
			"[f060]", "[f061]", "[f062]", "[f063]", "[f064]", "[f065]",
			"[f066]", "[f067]", "[f068]", "[f069]", "[f070]", "[f071]" };

}
