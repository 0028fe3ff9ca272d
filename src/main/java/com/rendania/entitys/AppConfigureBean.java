package com.rendania.entitys;

/**
 * The app's configuration. A blank instance has helpWebCount 0, so the help manual shows no
 * pages until the configuration is loaded.
 */
public class AppConfigureBean {
    /**
     * Number of help pages; the pictures are help + "/1.png" up to this number.
     */
    private int helpWebCount;
    private String help;

    public int getHelpWebCount() {
        return helpWebCount;
    }

    public String getHelp() {
        return help;
    }

    @Override
    public String toString() {
        return "AppConfigureBean [helpWebCount=" + helpWebCount + ", help=" + help + "]";
    }
}
