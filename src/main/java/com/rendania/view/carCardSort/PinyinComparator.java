/*
 * Orders car brands for the brand list by passing each brand's sort letter and name to
 * CharacterParser.compareNames.
 */
package com.rendania.view.carCardSort;

import com.rendania.vo.CarCardInfo;

import java.util.Comparator;

/**
 * 根据拼音来排列品牌：按首字母 A–Z，"#" 排在最后，同一字母内按拼音。
 */
public class PinyinComparator implements Comparator<CarCardInfo> {

	@Override
	public int compare(CarCardInfo o1, CarCardInfo o2) {
		return CharacterParser.compareNames(o1.getSortLetters(), o1.getCar_card_name(), o2.getSortLetters(), o2.getCar_card_name());
	}
}
