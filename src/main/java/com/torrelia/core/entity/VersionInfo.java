/*
 * App version notice with the version, change text, a url and an upgrade flag kept as a string.
 */
package com.torrelia.core.entity;

/**
 * 版本信息
 */
public class VersionInfo {
	public String version;
	public String content;
	public String url;
	public String isupgrade;
}
