package com.rendania.entitys;

/**
 * A terminal switch of the device: its query key (e.g. "gpsFlag"), its label and its state ("1" on, "0" off).
 */
public class TerminalStatus {
	private String switchKey;
	private String switchName;
	private String switchFlag;

	public String getSwitchKey() {
		return switchKey;
	}

	public void setSwitchKey(String switchKey) {
		this.switchKey = switchKey;
	}

	public String getSwitchName() {
		return switchName;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	public String getSwitchFlag() {
		return switchFlag;
	}

	public void setSwitchFlag(String switchFlag) {
		this.switchFlag = switchFlag;
	}
}
