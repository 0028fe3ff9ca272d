package com.rendania.entitys;

/**
 * One after-sale phone line. It is filled by hand from the configName and configContent keys.
 */
public class CallNumberBean {
    private String configName;
    private String configContent;

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigContent(String configContent) {
        this.configContent = configContent;
    }

    public String getConfigContent() {
        return configContent;
    }
}
