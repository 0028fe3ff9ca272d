/*
 * Stores the list of voice-alert settings as Gson-serialized JSON in shared preferences under
 * "VoiceStatusList" and reads it back. A save replaces the whole stored list. On the first read,
 * when nothing is stored, the eight built-in defaults are written and a separate default list is
 * returned. Later reads parse the stored JSON through BaseResponseHandler.
 */
package com.rendania.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.entitys.VoiceStatus;
import com.rendania.gesture.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音设置信息加载
 */

public class VoiceStateUtil {

    public static void saveVoiceStatus(List<VoiceStatus> dataList) {
        Gson gson = new Gson();
        String json = gson.toJson(dataList);
        // The whole list is serialized and overwrites the previous value, so callers must pass the
        // complete list, not just changed entries.
        SPUtils.put(AppContext.context, "VoiceStatusList", json);
    }

    public static List<VoiceStatus> getVoiceStatus() {
        // A missing key comes back as the "" default, which sends the code into the first-run
        // branch below.
        String json = (String) SPUtils.get(AppContext.context, "VoiceStatusList","");
        List<VoiceStatus> dataList;
        if (StringUtils.isEmpty(json)){
            // The defaults are built twice, once to persist and once to return, so the caller's
            // list is a separate object from the one that was serialized.
            saveVoiceStatus(initVoiceStatus());
            dataList = initVoiceStatus();
        }else {
            // The anonymous TypeToken carries the generic List<VoiceStatus> type so the elements
            // are deserialized as VoiceStatus rather than generic maps.
            dataList = BaseResponseHandler.parseList(json, new TypeToken<List<VoiceStatus>>() {});
        }
        return dataList;

    }

    /**
     * Builds the eight default entries. Their first argument runs "1" to "8" in list order, and
     * the list keeps that order once saved.
     */
    private static List<VoiceStatus> initVoiceStatus(){
        VoiceStatus voiceStatus0 = new VoiceStatus("1", "1","1","车辆震动报警","1");
        VoiceStatus voiceStatus1 = new VoiceStatus("2", "8","1","车辆被盗报警","1");
        VoiceStatus voiceStatus2 = new VoiceStatus("3", "30","1","推送语音","1");
        VoiceStatus voiceStatus3 = new VoiceStatus("4", "17","1","设防成功","1");
        VoiceStatus voiceStatus4 = new VoiceStatus("5", "12","1","设防失败","1");
        VoiceStatus voiceStatus5 = new VoiceStatus("6", "18","1","撤防成功","1");
        VoiceStatus voiceStatus6 = new VoiceStatus("7", "10","1","小灯未关","1");
        VoiceStatus voiceStatus7 = new VoiceStatus("8", "23","1","低电提醒","1");

        List<VoiceStatus> voiceStatusList = new ArrayList<VoiceStatus>();
        voiceStatusList.add(voiceStatus0);
        voiceStatusList.add(voiceStatus1);
        voiceStatusList.add(voiceStatus2);
        voiceStatusList.add(voiceStatus3);
        voiceStatusList.add(voiceStatus4);
        voiceStatusList.add(voiceStatus5);
        voiceStatusList.add(voiceStatus6);
        voiceStatusList.add(voiceStatus7);
        return voiceStatusList;
    }
}
