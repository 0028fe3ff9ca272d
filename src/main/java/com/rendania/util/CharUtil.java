/*
 * Classifies one char by its Unicode block, treating CJK ideographs and the CJK, general and
 * full-width punctuation blocks as Chinese.
 */
package com.rendania.util;

/**
 * 字符判断
 */
public class CharUtil {

	/**
	 * 是否为中文字符（汉字及中文标点、全角字符）
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Whole blocks are matched, so a curly quote from General Punctuation also counts. A
		// surrogate half of a character outside the BMP falls in a surrogate block and returns
		// false.
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}
}
