/*
 * Camera record with a name, remark and type, plus server address, port, terminal id, login and
 * channel fields.
 */
package com.torrelia.core.entity;

/**
 * 摄像头
 */
public class CaramData {
	public String messageid;
	public String name;
	public String remark;
	public int type;
	public String ydserverip;
	public int ydserverport;
	public String ydtermid;
	public String username;
	public String password;
	public int channel;

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * The YD getters and getDevId return the yd* fields under different names.
	 */
	public String getYDIp() {
		return ydserverip;
	}

	public int getYDPort() {
		return ydserverport;
	}

	/** 设备号 */
	public String getDevId() {
		return ydtermid;
	}

	public int getChannel() {
		return channel;
	}
}
