/*
 * Turns JSON array text into lists of car brands, series and models through
 * BaseResponseHandler.parseList. It then sets each item's sortLetters from its name, using the
 * shared CharacterParser instance. The three methods differ only in the element type and the name
 * field they read.
 */
package com.rendania.util;

import com.google.gson.reflect.TypeToken;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.view.carCardSort.CharacterParser;
import com.rendania.vo.CarCardInfo;
import com.rendania.vo.CarModelInfo;
import com.rendania.vo.CarStyleInfo;

import java.util.List;

/**
 * 品牌、车系、车型数据解析（JSON数组，键名即实体的字段名）
 */
public class ParserTools {

	/**
	 * 品牌列表，并按名称拼音首字母设置sortLetters（非字母为"#"）
	 */
	public static List<CarCardInfo> getCarCards(String data) {
		List<CarCardInfo> list = BaseResponseHandler.parseList(data,
				new TypeToken<List<CarCardInfo>>() {});
		// Sets the letters in place on the parsed objects; the returned list is the same one
		// parseList built.
		for (CarCardInfo info : list) {
			info.setSortLetters(CharacterParser.getInstance().getSortLetter(info.getCar_card_name()));
		}
		return list;
	}

	/**
	 * 车系列表
	 */
	public static List<CarStyleInfo> loadCarSystemDate(String data) {
		List<CarStyleInfo> list = BaseResponseHandler.parseList(data,
				new TypeToken<List<CarStyleInfo>>() {});
		for (CarStyleInfo info : list) {
			info.setSortLetters(CharacterParser.getInstance().getSortLetter(info.getCar_system_name()));
		}
		return list;
	}

	/**
	 * 车型列表
	 */
	public static List<CarModelInfo> loadCarModelDate(String data) {
		List<CarModelInfo> list = BaseResponseHandler.parseList(data,
				new TypeToken<List<CarModelInfo>>() {});
		for (CarModelInfo info : list) {
			info.setSortLetters(CharacterParser.getInstance().getSortLetter(info.getcar_type_name()));
		}
		return list;
	}
}
