/*
 * Plain contact entry with name, phone, picture and class fields.
 */
package com.torrelia.core.entity;

/**
 * 通讯录
 */
public class AddressBook {
	public String name;
	public String mobile;
	public String head;
	public String className;
}
