/*
 * Notification contact with a name, mobile number, head image, class name and a checked flag.
 */
package com.torrelia.core.entity;

/**
 * 通知联系人
 */
public class Persion {
	public String name;
	public String mobile;
	public String head;
	public String className;
	public boolean checked;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
