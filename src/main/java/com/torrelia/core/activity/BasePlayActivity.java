/*
 * Plays a video or an audio file from the PlayUrl extra, using a MediaPlayer tied to a
 * SurfaceView's lifecycle. The player is created in surfaceCreated, prepared asynchronously and
 * started in onPrepared; it is released in surfaceDestroyed or onDestroy. onPrepared also starts a
 * thread that polls the position every 500 ms, moves the seek bar and posts the time to mHandler,
 * which formats it on the main thread. The play button, the seek-bar touch handling and
 * mediaPlay/mediaPause keep bIsPlaying, the button icon and, for audio, the voice animation in
 * step. When playback completes, the activity finishes.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import com.torrelia.core.application.MyApplication;
import com.torrelia.indergarten.core.R;

public class BasePlayActivity extends BaseTitleActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
	
	private static final String TAG = "BasePlayActivity";

	/**
	 * Stays visible until onPrepared hides it.
	 */
	private ProgressBar spinner=null;
	
	private MediaPlayer jPlayer = null;
	private SurfaceView jSurface = null;
	private SurfaceHolder jSurfaceHolder = null;

	private SeekBar seekBarPlay = null;
	/**
	 * Last known position in ms, written by the polling thread and by surfaceDestroyed; mediaPlay
	 * only resumes while it is below totPosition.
	 */
	private int curPosition = 0;
	/**
	 * Duration in ms, set in onPrepared and used as the seek-bar max. It is 0 before that, so
	 * mediaPlay will not start a player that is not yet prepared.
	 */
	private int totPosition = 0;
	/**
	 * Tracks whether this class last started or paused playback; the play button toggles on this
	 * flag rather than on isPlaying().
	 */
	private boolean bIsPlaying = false;
	
	private String url = null;
	/**
	 * From the PlayType extra, default true. When it is false, the voice layout and animation are
	 * used, and adVoice is set only in that case.
	 */
	private boolean bVideo = true;
	
	private static final int MSG_UPDATE_TIME = 1;
	private ImageView ivAnim = null;
	private AnimationDrawable adVoice = null;
	
	private RelativeLayout voiceLayout = null;
	private ImageButton btnPlay = null;
	private  TextView timeCur = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		initConetntView(R.layout.activity_play);
		setTitleShow(true, false);
		
		url = getIntent().getStringExtra("PlayUrl");
		bVideo = getIntent().getBooleanExtra("PlayType", true);
		if (bVideo){
			setTitleText(getString(R.string.tab_menu_play_video));
		}else{
			setTitleText(getString(R.string.tab_menu_play_voice));
		}
		
		MyApplication.addActivity(this);
		Log.d(TAG, "onCreate:"+getClass());
	
		this.voiceLayout = (RelativeLayout)findViewById(R.id.voice_ll);
		this.seekBarPlay = (SeekBar)findViewById(R.id.voice_seekbar);
		
		this.spinner = (ProgressBar)findViewById(R.id.image);

		this.jSurface = (SurfaceView)findViewById(R.id.play_sv);
		
		this.btnPlay = (ImageButton)findViewById(R.id.voice_play_btn);		
		this.timeCur = (TextView)findViewById(R.id.voice_time_cur);
		
		// Both controls stay disabled until onPrepared, so no play or seek can happen before the
		// duration is known.
		this.seekBarPlay.setEnabled(false);
		this.btnPlay.setEnabled(false);
	
		if (bVideo){
			this.voiceLayout.setVisibility(View.GONE);
		}else{
			this.ivAnim = (ImageView)findViewById(R.id.voice_anim);
			this.ivAnim.setBackgroundResource(R.anim.voice_play);  
			this.adVoice = (AnimationDrawable)this.ivAnim.getBackground();
			// Makes the voice animation loop until stop() is called.
			this.adVoice.setOneShot(false);
		}
		
		this.jSurfaceHolder = this.jSurface.getHolder();
		this.jSurfaceHolder.addCallback(this);
		this.jSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Pressing the seek bar pauses playback and disables the play button, and lifting resumes
		// it. This listener runs before the SeekBar's own handling and returns false, so the bar
		// still tracks the drag, playback resumes on ACTION_UP, and only then does
		// onStopTrackingTouch seek.
		this.seekBarPlay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
				{
					mediaPause();
					btnPlay.setEnabled(false);
				}
					break;
				case MotionEvent.ACTION_UP:
					btnPlay.setEnabled(true);
					mediaPlay();
					v.performClick();
					break;
				}
				return false;
			}
		});
		
		this.btnPlay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// Taps do nothing until surfaceCreated has built a player.
				if (jPlayer != null){
					if (bIsPlaying){
						jPlayer.pause();
						if (!bVideo){
							adVoice.stop();
						}
						btnPlay.setImageResource(R.drawable.btn_play);
						bIsPlaying = false;
					}else{
						jPlayer.start();

						if (!bVideo){
							adVoice.start();
						}
						
						btnPlay.setImageResource(R.drawable.btn_pause);
						bIsPlaying = true;
					}
				}
			}
		});		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
		}
		super.onResume();
		Log.d(TAG, "onResume:"+getClass());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown:"+getClass());
		
		 // Only the first back-key event, not auto-repeats, finishes the activity with
		 // RESULT_CANCELED.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {	
			 setResult(RESULT_CANCELED);
			 finish();
			 return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy:"+getClass());
		if (jPlayer != null){
			jPlayer.release();
			jPlayer = null;
		}

		super.onDestroy();
		
		MyApplication.removeActivity(this);
	}	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the chosen point is before the end and the player is playing. A drag to
		// the very end, or a drag while playback is paused, is dropped.
		int prog = this.seekBarPlay.getProgress();
		if (prog < this.totPosition){
			try{
				if (jPlayer != null && jPlayer.isPlaying()){
					jPlayer.seekTo(prog);
				}
			}catch(IllegalStateException ise){
				ise.printStackTrace();
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is built each time the surface appears, because surfaceDestroyed releases
		// the previous one.
		this.jPlayer = new MediaPlayer();
		this.jPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.jPlayer.setOnPreparedListener(this);
		this.jPlayer.setOnCompletionListener(this);
		this.jPlayer.setOnVideoSizeChangedListener(this);
		// The seek listener is attached only here, once a player exists.
		this.seekBarPlay.setOnSeekBarChangeListener(this);

		if (jSurfaceHolder != null) {
			try {
				this.jPlayer.setDisplay(this.jSurfaceHolder);
				// An empty url leaves the player unprepared, so the spinner keeps showing and the
				// controls stay disabled.
				if (url.length() != 0) {
					jPlayer.setDataSource(url);
					jPlayer.prepareAsync();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is stopped if it is still playing, then released and nulled; a new one is
		// built when the surface is created again.
		if (jPlayer != null){
			if (jPlayer.isPlaying()){
				this.curPosition = this.jPlayer.getCurrentPosition();
				jPlayer.stop();
			}
			jPlayer.release();
			jPlayer = null;
		}		
	}	

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
				case MSG_UPDATE_TIME:
				{
					Bundle bnd = msg.getData();
					if (bnd != null){
						// prostime is in milliseconds, so 75000 shows as 01:15.
						int ms = bnd.getInt("prostime");
						// Minutes wrap at 60, so 3,675,000 ms (61:15) is also shown as 01:15.
						CharSequence sysTimeStr = String.format(Locale.US, "%02d:%02d", (ms / 60000) % 60, (ms / 1000) % 60);
						timeCur.setText(sysTimeStr);					
					}
				}
				break;
				}
			}
	};
	
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// The duration and the polled positions are both in ms, so the seek-bar progress maps
		// directly onto playback time.
		this.totPosition = jPlayer.getDuration();
		this.seekBarPlay.setMax(this.totPosition);
		
		try {
			jPlayer.start();
			this.bIsPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		spinner.setVisibility(View.GONE);
		this.btnPlay.setEnabled(true);
		this.seekBarPlay.setEnabled(true);
		this.btnPlay.setImageResource(R.drawable.btn_pause);
		
		if (!bVideo) {
			// Stops the animation first if it is already running, so it always restarts cleanly.
			if (this.adVoice.isRunning()){
				this.adVoice.stop();
			}
			this.adVoice.start();
		}
		
		// Polls the playback position until the player is released
		Thread jThreadUpate = new Thread() {
			public void run() {
				try {
					bIsPlaying = true;
					while (true) {
						curPosition = jPlayer.getCurrentPosition();
						// setProgress is called directly from this background thread, while the
						// time text goes through mHandler.
						seekBarPlay.setProgress(curPosition);
						sleep(500); // ms	
						Message msg = new Message();
						Bundle bnd = new Bundle();
						
						// The value sent is the position read before the 500 ms sleep.
						bnd.putInt("prostime", curPosition);						
						msg.setData(bnd);
						msg.what = MSG_UPDATE_TIME;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		jThreadUpate.start();		
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Finishing here means the player is released in onDestroy.
		finish();	
		
		MyApplication.removeActivity(this);
	}	
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		// A zero width or height means the video size is not known, so the orientation is left
		// unchanged.
		if (width != 0 && height != 0) {

			int wid = jPlayer.getVideoWidth();
			int hig = jPlayer.getVideoHeight();
			
			// Videos wider than they are tall force landscape, and all others, square ones
			// included, force portrait. For example, 1280x720 gives landscape.
			if (wid > hig){
				if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
				}
			}else{
				if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
				}
			}
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
	}

	 /**
	  * Resumes only when a player exists, bIsPlaying is false and the last polled position is
	  * before the end. If start() throws, bIsPlaying and the icon stay unchanged.
	  */
	 private void mediaPlay(){
		 if ( this.jPlayer != null && this.bIsPlaying == false){
			 if (this.curPosition < this.totPosition){
				 try{
					 jPlayer.start();
				 }catch(IllegalStateException ise){
					 ise.printStackTrace();
					 return;
				 }
				 
				 if (!bVideo){
					 adVoice.start();
				 }
				 btnPlay.setImageResource(R.drawable.btn_pause);
				 bIsPlaying = true;
			 }
		 }
	 }  

	 /**
	  * Pauses only when both bIsPlaying and the player report playback; otherwise nothing changes,
	  * and an IllegalStateException is only logged.
	  */
	 private void mediaPause(){
		 if (this.jPlayer != null && this.bIsPlaying == true){
			 try{
				 if (jPlayer.isPlaying()){
					 jPlayer.pause();
					 if (!bVideo){
						 adVoice.stop();
					 }
					 
					 btnPlay.setImageResource(R.drawable.btn_play);
					 bIsPlaying = false;
				 }
			}catch(IllegalStateException ise){
				 ise.printStackTrace();
			}
		 }
	}
}
