package com.rendania.entitys;

/**
 * One DIP switch of the device. type is the switch number (the command sends type - 1), and
 * switchFlag is "1" when the switch is on. The four texts are filled in by the settings screen.
 */
public class DialCodeSwitch {
    private String id;
    private int type;
    private String switchFlag;
    private String switchName;
    private String switchOn;
    private String switchOff;
    /**
     * Read directly by the settings screen for the help dialog.
     */
    public String switchDesc;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getSwitchFlag() {
        return switchFlag;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchOn(String switchOn) {
        this.switchOn = switchOn;
    }

    public String getSwitchOn() {
        return switchOn;
    }

    public void setSwitchOff(String switchOff) {
        this.switchOff = switchOff;
    }

    public String getSwitchOff() {
        return switchOff;
    }

    public void setSwitchDesc(String switchDesc) {
        this.switchDesc = switchDesc;
    }
}
