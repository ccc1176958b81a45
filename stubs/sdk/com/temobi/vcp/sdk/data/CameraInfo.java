// Stand-in for the Temobi camera SDK: one channel of a device and the streams it offers (1 = offered).
package com.temobi.vcp.sdk.data;

import java.io.Serializable;

public class CameraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int cameraId;
	public StreamInfo devicStreamInfo = new StreamInfo();

	public static class StreamInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public int nStreamMain;
		public int nSubStream1;
		public int nSubStream2;
		public int nSubStream3;
	}
}
