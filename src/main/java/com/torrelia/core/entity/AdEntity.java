/*
 * Plain fields for one advertisement entry, with no logic.
 */
package com.torrelia.core.entity;

/**
 * 广告
 */
public class AdEntity {
	public String img;
	public String messageid;
	public String type;
}
