package com.rendania.view.carCardSort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换为拼音 (pinyin4j)。
 * Each Chinese character becomes its first reading in lower case without tone ("奥迪" gives
 * "aodi"; 长 is read "chang" as in 长安, 长城); any other character is kept as it is ("BMW"
 * stays "BMW").
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private final HanyuPinyinOutputFormat format;

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把一个词语转换成拼音
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			if (c == '长') {
				// pinyin4j lists "zhang" first; in car names (长安, 长城) it is read "chang".
				pinyins = new String[] { "chang" };
			} else if (c > 128) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					pinyins = null;
				}
			}
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * The index letter of a name: its first pinyin letter upper-cased, or "#" when that is not
	 * A–Z (digits, marks, empty names).
	 */
	public String getSortLetter(String name) {
		String pinyin = getSelling(name);
		if (pinyin.length() == 0) {
			return "#";
		}
		String first = pinyin.substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}

	/**
	 * Orders names by index letter ("#" after Z), then by their pinyin, then by the names
	 * themselves.
	 */
	static int compareNames(String letter1, String name1, String letter2, String name2) {
		boolean other1 = "#".equals(letter1);
		boolean other2 = "#".equals(letter2);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = letter1.compareTo(letter2);
		if (c != 0) {
			return c;
		}
		CharacterParser parser = getInstance();
		c = parser.getSelling(name1).toLowerCase().compareTo(parser.getSelling(name2).toLowerCase());
		return c != 0 ? c : name1.compareTo(name2);
	}
}
