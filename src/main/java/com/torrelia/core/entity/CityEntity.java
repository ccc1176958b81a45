/*
 * Province, city or district, stored as a code with its display name.
 */
package com.torrelia.core.entity;

/**
 * 省、市、区
 */
public class CityEntity {
	public String code;
	public String name;
}
