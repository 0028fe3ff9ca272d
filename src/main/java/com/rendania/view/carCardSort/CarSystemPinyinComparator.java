/*
 * Sorts car series by passing each item's sort letter and series name to
 * CharacterParser.compareNames.
 */
package com.rendania.view.carCardSort;

import com.rendania.vo.CarStyleInfo;

import java.util.Comparator;

/**
 * 根据拼音来排列车系：按首字母 A–Z，"#" 排在最后，同一字母内按拼音。
 */
public class CarSystemPinyinComparator implements Comparator<CarStyleInfo> {

	@Override
	public int compare(CarStyleInfo o1, CarStyleInfo o2) {
		return CharacterParser.compareNames(o1.getSortLetters(), o1.getCar_system_name(), o2.getSortLetters(), o2.getCar_system_name());
	}
}
