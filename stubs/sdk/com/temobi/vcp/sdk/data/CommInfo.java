// Stand-in for the Temobi camera SDK: a request to or answer from the camera server (pData: device ids asked for, or the DeviceInfo list answered).
package com.temobi.vcp.sdk.data;

public class CommInfo {
	public final CommHeader header;
	public final Object pData;

	public CommInfo(CommHeader header, Object pData) {
		this.header = header;
		this.pData = pData;
	}
}
