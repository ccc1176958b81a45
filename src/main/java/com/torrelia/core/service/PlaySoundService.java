/*
 * Bound service that plays audio on two MediaPlayers: a main player with a tracked state and a
 * separate background-music player. A client binds, gets the instance through MyBinder, registers
 * a PlayStatus listener, calls initMusic(url) and then play, pause, seekTo or stop. State codes go
 * through setStatus(int), which notifies the listener and records mStatus, and play, pause and
 * stop check mStatus before acting. While playing, handler message 100 reports the position every
 * 500 ms. Unbinding cancels that loop, releases both players and stops the service.
 */
package com.torrelia.core.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class PlaySoundService extends Service {
	/**
	 * Codes passed to PlayStatus.onStatus and kept in mStatus.
	 */
	public static final int STATUS_PRE = 1;
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_STOP = 4;
	public static final int STATUS_EXCEPTION = 5;
	public static final int STATUS_BUFFER = 6;
	public static final int STATUS_PRE_COMPLETE = 7;
	public static final int STATUS_BUFFER_COMPLETE = 8;
	public static final int STATUS_COMPLETE = 9;

	private MediaPlayer player;
	/**
	 * Milliseconds from the main player, refreshed on each handler tick; duration is also set once
	 * preparation finishes.
	 */
	public int duration;
	public int currentDuration;
	public PlayStatus status;
	public Handler handler;
	/**
	 * Last code given to setStatus(int); play, pause and stop check it.
	 */
	public int mStatus;
	private MediaPlayer bgPlayer;

	public void setStatus(PlayStatus status) {
		this.status = status;
	}

	public int getStatus() {
		return mStatus;
	}

	public class MyBinder extends Binder {
		PlaySoundService service;

		/**
		 * Returns the enclosing service, cached after the first call.
		 */
		public PlaySoundService getInstance() {
			if (service == null) {
				service = PlaySoundService.this;
			}
			return service;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Removing message 100 ends the position loop before the players are released.
		handler.removeMessages(100);

		if (player != null) {
			player.release();
			player = null;
		}
		if (bgPlayer != null) {
			bgPlayer.release();
			bgPlayer = null;
		}
		PlaySoundService.this.stopSelf();
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Reports the playback position every 500 ms and reschedules itself
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// A tick with no player still reschedules, so only removeMessages(100) ends the
				// loop.
				if (player != null) {
					currentDuration = player.getCurrentPosition();
					duration = player.getDuration();
					if (status != null) {
						status.onTime(currentDuration, duration);
					}
				}
				return handler.sendEmptyMessageDelayed(100, 500);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		PlaySoundService.this.stopSelf();
		super.onDestroy();
	}

	public void pauseBgMusic() {
		if (bgPlayer != null && bgPlayer.isPlaying()) {
			bgPlayer.pause();
		}
	}

	public void playBgMusic() {
		if (bgPlayer != null && !bgPlayer.isPlaying()) {
			bgPlayer.start();
		}
	}

	public void playBgMusic(final String url) {
		if (bgPlayer == null) {
			bgPlayer = new MediaPlayer();
		} else {
			// An existing player is paused and reset so setDataSource can be called on it again.
			bgPlayer.pause();
			bgPlayer.reset();
		}
		bgPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		bgPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (bgPlayer != null) {
					bgPlayer.start();
				}
			}
		});
		
		final MediaPlayer bg = bgPlayer;
		// prepare() blocks until the source is ready, so it runs on its own thread, and the
		// prepared listener then starts playback.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					bg.setDataSource(url);
					bg.prepare();
				} catch (IllegalStateException e) {
					// Logged only, so a background-music failure leaves the main player's mStatus as it is.
					Log.e("appdebug", "background music failed");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("appdebug", "background music failed");
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Reports STATUS_PRE, creates the main player and its listeners on the first call only, and
	 * resets it on later calls; unlike background music, playback does not start when preparation
	 * completes.
	 */
	public void initMusic(final String url) {
		setStatus(STATUS_PRE);
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					setStatus(STATUS_PRE_COMPLETE);
					// The listener sees STATUS_PRE_COMPLETE and then STATUS_PAUSE, leaving mStatus
					// at PAUSE so play() will accept it.
					setStatus(STATUS_PAUSE);
					duration = mp.getDuration();
				}
			});
			player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {

				}
			});
			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					setStatus(STATUS_COMPLETE);
				}
			});
		} else {
			player.reset();
		}
		final MediaPlayer p = player;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					p.setDataSource(url);
					p.prepareAsync();
				} catch (IllegalStateException e) {
					// After STATUS_EXCEPTION, play() refuses and stop() does nothing until
					// initMusic succeeds again.
					setStatus(STATUS_EXCEPTION);
					e.printStackTrace();
				} catch (IOException e) {
					setStatus(STATUS_EXCEPTION);
					e.printStackTrace();
				}
			}
		}).start();
	}

	public boolean play() {
		// STATUS_COMPLETE is allowed, so a finished track can be started again.
		if (player != null && (mStatus == STATUS_BUFFER_COMPLETE || mStatus == STATUS_PRE_COMPLETE || mStatus == STATUS_PAUSE || mStatus == STATUS_COMPLETE) && !player.isPlaying()) {
			Log.i("appdebug", "-----play------");
			player.start();
			setStatus(STATUS_PLAYING);
			// Sends the first tick at once; later ticks follow every 500 ms.
			handler.sendEmptyMessage(100);
			return true;
		}
		return false;
	}

	public boolean pause() {
		if (player != null && mStatus == STATUS_PLAYING && player.isPlaying()) {
			Log.i("appdebug", "-----pause------");
			player.pause();
			setStatus(STATUS_PAUSE);
			handler.removeMessages(100);
			return true;
		}
		return false;
	}

	public void seekTo(int progress) {
		if (player != null) {
			player.seekTo(progress);
		}
	}

	public void reset() {
		if (player != null) {
			player.reset();
		}
	}

	public int getTotal() {
		// Returns 0 before initMusic has created a player.
		return player != null ? player.getDuration() : 0;
	}

	public void stop() {
		if (player != null && mStatus != STATUS_EXCEPTION) {
			player.stop();
			setStatus(STATUS_STOP);
			handler.removeMessages(100);
		}
	}

	/**
	 * The listener is called before mStatus changes, so getStatus() inside onStatus still returns
	 * the previous code.
	 */
	private void setStatus(int st) {
		if (status != null) {
			status.onStatus(st);
		}
		mStatus = st;
	}

	/**
	 * Listener for position ticks (current and total milliseconds) and for the STATUS_ codes.
	 */
	public interface PlayStatus {
		public void onTime(int currentTime, int total);

		public void onStatus(int status);
	}
}
