/*
 * Sorts car models the same way, passing each model's sort letter and type name to
 * CharacterParser.compareNames.
 */
package com.rendania.view.carCardSort;

import com.rendania.vo.CarModelInfo;

import java.util.Comparator;

/**
 * 根据拼音来排列车型：按首字母 A–Z，"#" 排在最后，同一字母内按拼音。
 */
public class CarTypePinyinComparator implements Comparator<CarModelInfo> {

	@Override
	public int compare(CarModelInfo o1, CarModelInfo o2) {
		return CharacterParser.compareNames(o1.getSortLetters(), o1.getcar_type_name(), o2.getSortLetters(), o2.getcar_type_name());
	}
}
