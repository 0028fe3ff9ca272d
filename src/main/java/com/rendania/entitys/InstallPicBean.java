package com.rendania.entitys;

import java.util.List;

/**
 * The installation drawings of one car model: brand, series and model names, and the picture
 * URLs under the key "string".
 */
public class InstallPicBean {
    private String brand;
    private String style;
    private String model;
    private List<String> string;

    public String getBrand() {
        return brand;
    }

    public String getStyle() {
        return style;
    }

    public String getModel() {
        return model;
    }

    public List<String> getString() {
        return string;
    }
}
