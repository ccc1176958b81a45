// Stand-in for the Temobi camera SDK: the command code of a request to the camera server.
package com.temobi.vcp.sdk.data;

public class CommHeader {
	public final int command;

	public CommHeader(int command) {
		this.command = command;
	}
}
