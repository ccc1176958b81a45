/*
 * Getter-only holder whose fields mirror the columns of the Baby table in DatabaseHelper; it has
 * no setters or constructor arguments.
 */
package com.torrelia.core.entity;

/**
 * 早教数据缓存条目
 */
public class BabyDateBaseEntity {
	private String interfacename;
	private String messageid;
	private String roletype;
	private String sizetype;
	private String type;
	private String json;

	public String getInterfacename() {
		return interfacename;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getRoletype() {
		return roletype;
	}

	public String getSizetype() {
		return sizetype;
	}

	public String getType() {
		return type;
	}

	public String getJson() {
		return json;
	}
}
