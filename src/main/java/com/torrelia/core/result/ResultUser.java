/*
 * User profile result that adds contact, school, class and role fields and an address book Vector
 * to the fields of Result.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.AddressBook;

import java.util.Vector;

/**
 * 用户信息
 */
public class ResultUser extends Result {
	private static final long serialVersionUID = 1L;

	public String mobile;
	public String icon;
	public String name;
	public String schoolname;
	public String gradename;
	public String classname;
	public String khusertel;
	public String roletype;
	public Vector<AddressBook> addressbook;
}
