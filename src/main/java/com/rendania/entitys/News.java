package com.rendania.entitys;

import java.io.Serializable;

/**
 * One news or offer item. It is passed to the detail screen as a Serializable extra. newsIcon is
 * a full image URL and newsContent is HTML (sent by the detail call only).
 */
public class News implements Serializable {
    private String id;
    private String mainTitle;
    private String subTitle;
    private String createTime;
    private String newsIcon;
    private String newsContent;

    public String getId() {
        return id;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNewsIcon() {
        return newsIcon;
    }

    public String getNewsContent() {
        return newsContent;
    }
}
