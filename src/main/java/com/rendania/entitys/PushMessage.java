package com.rendania.entitys;

/**
 * The "message" inside a push's extras. type "1" is a car event: subType is the event's type id
 * (the one VoiceStatus.typeId names), subItemType its optional detail, both digit strings, and
 * content the text shown.
 */
public class PushMessage {
    private String type;
    private String subType;
    private String subItemType;
    private String content;

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubItemType() {
        return subItemType;
    }

    public String getContent() {
        return content;
    }
}
