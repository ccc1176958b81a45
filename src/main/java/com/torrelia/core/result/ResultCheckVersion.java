/*
 * Wraps one VersionInfo object, reachable through the public info field or through its getter and
 * setter.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.VersionInfo;

public class ResultCheckVersion extends Result {
	private static final long serialVersionUID = 4018490033941738442L;
	public VersionInfo info;

	public VersionInfo getInfo() {
		return info;
	}

	public void setInfo(VersionInfo info) {
		this.info = info;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
