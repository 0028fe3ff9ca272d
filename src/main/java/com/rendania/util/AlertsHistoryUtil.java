/*
 * Turns an alert history entry into a display name by matching its type id against a list of known
 * alert types.
 */
package com.rendania.util;

import com.rendania.common.StringUtils;
import com.rendania.entitys.AlertType;
import com.rendania.entitys.AlertsHistory;

import java.util.List;

/**
 * 报警历史工具类
 */
public class AlertsHistoryUtil {

	/**
	 * 报警类型名称：按报警的alertTypeId在类型列表里查找，找不到时为"未知报警"
	 */
	public static String getTypeName(List<AlertType> alertTypeList, AlertsHistory alert) {
		// A linear scan that returns the first match. Types with an empty id are skipped, so they
		// never match, and an empty list goes straight to the fallback name.
		for (AlertType type : alertTypeList) {
			if (!StringUtils.isEmpty(type.getAlertTypeId())
					&& StringUtils.isEquals(type.getAlertTypeId(), alert.getAlertTypeId())) {
				return type.getAlertTypeName();
			}
		}
		return "未知报警";
	}
}
