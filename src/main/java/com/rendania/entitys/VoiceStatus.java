package com.rendania.entitys;

/**
 * One push-sound switch. id is a whole number (the screens compare it), typeId is the push
 * event type it belongs to, and voiceFlag "1" means the sound plays. The list is kept as Gson
 * JSON in the preferences.
 */
public class VoiceStatus {
    private String id;
    private String typeId;
    private String voiceFlag;
    private String voiceContent;

    /**
     * defaultFlag, the fifth value of the built-in list (always "1"), is read by nobody and not kept.
     */
    public VoiceStatus(String id, String typeId, String voiceFlag, String voiceContent, String defaultFlag) {
        this.id = id;
        this.typeId = typeId;
        this.voiceFlag = voiceFlag;
        this.voiceContent = voiceContent;
    }

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceFlag(String voiceFlag) {
        this.voiceFlag = voiceFlag;
    }

    public String getVoiceFlag() {
        return voiceFlag;
    }
}
