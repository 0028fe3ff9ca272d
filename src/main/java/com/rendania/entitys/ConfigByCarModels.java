package com.rendania.entitys;

/**
 * One factory configuration of a car model. The first character of configContent (A to D) is
 * the category it is listed under; configName is read directly and sent to the device.
 */
public class ConfigByCarModels {
    public String configName;
    public String configContent;
}
