// Stand-in for the Temobi camera SDK's client: no camera server; "logs in" at once and lists, for the device ids the app asks for, the channels a run registered with addCamera. Answers come on the main thread.
package com.temobi.vcp.protocal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.temobi.android.player.TMPCPlayer;
import com.temobi.vcp.sdk.data.CameraInfo;
import com.temobi.vcp.sdk.data.CommHeader;
import com.temobi.vcp.sdk.data.CommInfo;
import com.temobi.vcp.sdk.data.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class McpClientProtocalData {
	/** Answer codes: nCommnd 2 = server set, 20 = device info; nResult 1 = success. */
	public interface IResultCallback {
		void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo, int nContext);
	}

	public interface IPlayerStateCallback extends IResultCallback {
		void onPlayerStateCallback(int errorId, int errorSubId, Object obj);
	}

	private static McpClientProtocalData instance;
	private static final Map<String, List<CameraInfo>> cameras = new HashMap<String, List<CameraInfo>>();

	public boolean isdebug;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TMPCPlayer player;

	private McpClientProtocalData() {
	}

	public static synchronized McpClientProtocalData getInstance() {
		if (instance == null) {
			instance = new McpClientProtocalData();
		}
		return instance;
	}

	/** Test hook: a channel the stand-in camera server lists under this device id. */
	public static synchronized void addCamera(String deviceId, CameraInfo camera) {
		if (!cameras.containsKey(deviceId)) {
			cameras.put(deviceId, new ArrayList<CameraInfo>());
		}
		cameras.get(deviceId).add(camera);
	}

	public void initSDK(Context context) {
	}

	public void setServerInfo(String ip, int port, final IResultCallback callback) {
		handler.post(() -> callback.ResultCallbackFun(2, 1, null, 0));
	}

	/** info.pData holds the device ids; the answer's pData is a List of DeviceInfo, one per id. */
	public void getDeviceInfo(String userId, String type, CommInfo info, final IResultCallback callback) {
		final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		synchronized (McpClientProtocalData.class) {
			for (Object id : (List<?>) info.pData) {
				DeviceInfo device = new DeviceInfo();
				device.sDeviceID = (String) id;
				device.p2pID = (String) id;
				if (cameras.containsKey(id)) {
					device.cameraInfoList.addAll(cameras.get(id));
				}
				devices.add(device);
			}
		}
		final CommInfo answer = new CommInfo(new CommHeader(info.header.command), devices);
		handler.post(() -> callback.ResultCallbackFun(20, 1, answer, 0));
	}

	/** Returns -1 without a surface to play on. */
	public int initPlayer(Context context, SurfaceHolder holder) {
		if (holder == null) {
			return -1;
		}
		player = new TMPCPlayer(holder);
		return 0;
	}

	public TMPCPlayer getPlayer() {
		return player;
	}

	/** Without a player, reports a playback error (0, -1). */
	public void startPlay(String userId, String type, String deviceId, int cameraId, String p2pId, int streamType,
			int connType, final IPlayerStateCallback callback) {
		if (player == null) {
			handler.post(() -> callback.onPlayerStateCallback(0, -1, null));
		} else {
			player.play(callback);
		}
	}

	public void stopPlay() {
		if (player != null) {
			player.stop();
		}
	}

	public void doPause() {
		if (player != null) {
			player.pause();
		}
	}

	public void releasePlayer() {
		stopPlay();
		player = null;
	}

	public void destorySDK() {
		releasePlayer();
	}

	/** Sizes the surface to the largest video-shaped box fitting the screen. */
	public void setFullScreen(SurfaceView view, RelativeLayout layout, int videoWidth, int videoHeight,
			int screenWidth, int screenHeight) {
		if (videoWidth > 0 && videoHeight > 0) {
			float scale = Math.min((float) screenWidth / videoWidth, (float) screenHeight / videoHeight);
			resize(view, (int) (videoWidth * scale), (int) (videoHeight * scale));
		} else {
			resize(view, screenWidth, screenHeight);
		}
	}

	public void setPicturesizeToOriginalsize(SurfaceView view, RelativeLayout layout, int videoWidth,
			int videoHeight, int screenWidth, int screenHeight) {
		resize(view, videoWidth, videoHeight);
	}

	private static void resize(SurfaceView view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}
}
