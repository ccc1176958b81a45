// Stand-in for the Temobi camera SDK's player: shows no video; reports that it plays and its video size (the surface's size).
package com.temobi.android.player;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.temobi.vcp.protocal.McpClientProtocalData;

public class TMPCPlayer {
	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public static final int STATE_STOPPED = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PLAYING = 3;

	private final SurfaceHolder holder;
	private int state = STATE_STOPPED;
	private OnVideoSizeChangedListener sizeListener;

	public TMPCPlayer(SurfaceHolder holder) {
		this.holder = holder;
	}

	public int getTPlayerState() {
		return state;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		sizeListener = listener;
	}

	/** Starts "playing": on the main thread, reports the address found (1), playing (3) and the video size. */
	public void play(final McpClientProtocalData.IPlayerStateCallback callback) {
		state = STATE_PLAYING;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (state != STATE_PLAYING) {
				return;
			}
			callback.onPlayerStateCallback(1, 0, null);
			callback.onPlayerStateCallback(3, 0, null);
			Rect frame = holder.getSurfaceFrame();
			if (sizeListener != null && frame != null) {
				sizeListener.onVideoSizeChanged(this, frame.width(), frame.height());
			}
		});
	}

	public void pause() {
		state = STATE_PAUSED;
	}

	public void stop() {
		state = STATE_STOPPED;
	}
}
