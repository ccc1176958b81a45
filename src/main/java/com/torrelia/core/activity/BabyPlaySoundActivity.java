/*
 * Plays an audio track whose link comes in the launching intent, with a play/pause button, a seek
 * bar, elapsed and total time labels, and a lyrics view kept in step. onCreate reads the entity
 * and wires the controls, then initPlayer loads the lyrics file and prepares the player on a
 * background thread. The prepared listener hands the lyrics to the view and moves status from PRE
 * to PAUSE. Play starts a Handler loop that polls the player every 100 ms and moves the seek bar,
 * which in turn scrolls the lyrics. The shared status field gates every seek and toggle, so
 * nothing reaches the player before it is prepared.
 */
package com.torrelia.core.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.DefaultLrcParser;
import com.torrelia.core.entity.LrcRow;
import com.torrelia.core.view.LrcView;
import com.torrelia.core.view.LrcView.OnSeekToListener;
import com.torrelia.indergarten.core.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BabyPlaySoundActivity extends BaseTitleActivity implements OnClickListener, OnCompletionListener {

	/**
	 * Intent extra key under which the caller passes the serializable entity holding the link,
	 * lyrics path and name.
	 */
	public static final String BABYPLAYSOUNDACTIVITY = "BABYPLAYSOUNDACTIVITY";
// 播放中
private static final int PLAYING = 1;

// 已暂停
private static final int PAUSE = 2;

// 根本没有初始化的状态
private static final int PRE = 3;

// 限定播放的状态
private int status = PRE;
private ImageButton playAndPause;		//播放暂停按钮
private SeekBar mSeekBar;				//进度条
private Handler handler;				//用于处理消息的Handler
private LrcView lrcView;				//歌词控件
private MediaPlayer mediaPlayer;		//播放器
private TextView start_time;
private TextView end_time;
/**
 * This default is replaced by the intent's entity in initView, before the link is checked.
 */
private BabyGoodsDetailsEntity  entity = new BabyGoodsDetailsEntity();

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	initConetntView(R.layout.activity_baby_play_sound);
	setTitleShow(true, false);
	setTitleText(getIntent().getStringExtra("title"));
	initView();
	// Runs after initView so the link tested is the one from the intent; with no link no player or
	// handler is created.
	if(!TextUtils.isEmpty(entity.getLink())){
		initPlayer();
	}else{
		base.toast("音频链接不存在！");
	}
}

private void initView() {
entity = (BabyGoodsDetailsEntity) getIntent().getSerializableExtra(BABYPLAYSOUNDACTIVITY);
playAndPause = (ImageButton)findViewById(R.id.baby_play_sound_play_btn);
mSeekBar = (SeekBar)findViewById(R.id.baby_play_sound_seekbar);
lrcView = (LrcView)findViewById(R.id.lrcView);
start_time = (TextView)findViewById(R.id.baby_play_start_time);
end_time = (TextView)findViewById(R.id.baby_play_end_time);
playAndPause.setOnClickListener(this);
lrcView.setLrcScalingFactor(getTextSizeScale());
// Dragging the lyrics seeks the player; ignored while PRE, when the player may not be prepared.
lrcView.setOnSeekToListener(new OnSeekToListener() {
	
	@Override
	public void onSeekTo(int progress) {
		if(status!=PRE){ 
			mediaPlayer.seekTo(progress);
		}
		
	}
});
mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Polling stops while the thumb is held and restarts 100 ms after release, so the loop
		// does not pull the thumb back mid-drag.
		if (seekBar == mSeekBar) {
			if(status!=PRE){ 
				 mediaPlayer.seekTo(seekBar.getProgress());
		            handler.sendEmptyMessageDelayed(0, 100);
			}
		}
		
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == mSeekBar) {
			if(status!=PRE){ 
				handler.removeMessages(0);
			}
		}
		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == mSeekBar) {
			if(status!=PRE){ 
				// Every progress change, whether from the user or from the polling loop, also
				// moves the lyrics highlight.
				lrcView.seekTo(progress, true, fromUser);
			}
		}
		
	}
});
}

/**
 * 初始化播放器
 */
private void initPlayer() {
    // Lyrics are read once here, before preparing, and applied only when the player reports it is
    // ready.
    final List<LrcRow> lrc = getLrcRows();
    base.showLoadingDialog("正在加载音频文件...", true);
	mediaPlayer = new MediaPlayer();
	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			//播放器已经准备就绪
			base.hideLoadingDialog();
			lrcView.setLrcRows(lrc);
		       status = PAUSE;
		}
	});
	mediaPlayer.setOnCompletionListener(this);
	mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			int cur = mp.getCurrentPosition();
			int dura = mp.getDuration();
			// Buffered position in ms: with duration 200000 and percent 30 this is 60000, so a
			// current position of 61000 brings up the buffering dialog.
			int progress = dura*percent/100;
			if(cur>=progress){
				base.showLoadingDialog("正在缓冲...", true);
			}else{
				base.hideLoadingDialog();
			}
		}
	});
	new Thread(new Runnable() {
		
		@Override
		public void run() {
		      try {
		    	  // prepare() blocks, so it runs off the main thread; on success the return skips
		    	  // the failure notice below.
		    	  mediaPlayer.setDataSource(entity.getLink());
		          mediaPlayer.prepare();
		          return;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		      // The audio can't be loaded: the dialog goes and the user is told, and status
		      // stays PRE. No toast once the screen is closing, whose release also ends up here.
		      runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						base.hideLoadingDialog();
						base.toast("音频资源不存在！");
					}
				}
			});
		}
	}).start();
	
	    /*
	     * 移动进度条线控件处理
	     */
	 
	    handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				final int duration = mediaPlayer.getDuration();// 获得文件持续时间
		          final int current = mediaPlayer.getCurrentPosition();// 当前已经播放的位置
		          // A zero duration is treated as missing audio: the user is told and no further
		          // poll is scheduled.
		          if (duration != 0) { // 开始

		              // 接近结尾时回到开头并暂停
		              if ((duration - current) < 100) {
		                  // With 100 ms polling, duration 180000 and current 179950 leave 50 ms,
		                  // so the track rewinds. Polling is not rescheduled here, and the lyrics
		                  // view is looked up again and reloaded so its highlight starts over.
		                  mediaPlayer.seekTo(0);
		                  mSeekBar.setProgress(0);
		                  start_time.setText(formatTimeFromProgress(0));
		                  lrcView = null;
		 				lrcView = (LrcView)findViewById(R.id.lrcView);
		 				lrcView.setLrcRows(getLrcRows());
		                  pause();
		              } else {
		                  // The max sits 120 ms short of the duration, more than the 100 ms rewind
		                  // window, so the thumb reaches the end before the rewind; for 180000 the
		                  // max is 179880.
		                  mSeekBar.setMax(duration - 120);
		                  mSeekBar.setProgress(current);
		                  start_time.setText(formatTimeFromProgress(current));
		                  end_time.setText(formatTimeFromProgress(duration));
		                  // Reschedules itself, forming the loop; it ends on rewind, on zero
		                  // duration, or when message 0 is removed.
		                  handler.sendEmptyMessageDelayed(0, 100);
		              }

		          }else{
		        	  base.toast("音频资源不存在！");
		          }
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for a plain Handler.
				return false;
			}
		});
}
	/**
	 * 暂停
	 */
	    private void pause() {
	        // status is tested first, so mediaPlayer is not touched while PRE, when it can be null
	        // because no link was given.
	        if ((status == PLAYING) && mediaPlayer.isPlaying()) {
	        	mediaPlayer.pause();
	        	playAndPause.setImageResource(R.drawable.btn_play);
	      		status = PAUSE;
	        }

	    }

	    /**
	     * 开始播放
	     */
	    private void play() {
	        if (status == PAUSE && !mediaPlayer.isPlaying()) {
	        	mediaPlayer.start();
	        	playAndPause.setImageResource(R.drawable.btn_pause);
	      		// Starts the polling loop at once rather than after a delay.
	      		handler.sendEmptyMessage(0);
	      		status = PLAYING;
	        }
	    }
	    /**
	     * mediaplay 初始化
	     */
	    
	    private void initMediaPlayer(){
	    	 // Completion always leaves the player at the start in PAUSE, whatever the earlier
	    	 // status; polling is not restarted until play.
	    	 mediaPlayer.seekTo(0);
	         mSeekBar.setProgress(0);
	         start_time.setText(formatTimeFromProgress(0));
	         lrcView = null;
			lrcView = (LrcView)findViewById(R.id.lrcView);
			lrcView.setLrcRows(getLrcRows());
	         status = PAUSE;
	      	playAndPause.setImageResource(R.drawable.btn_play);
	         

	    }
	  
	/**
	 * 获取歌词内容
	 */
    private List<LrcRow> getLrcRows() {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        // The lyrics file is expected at the entity's path, named after the entity with a .lrc
        // suffix.
        File file = new File(entity.getPath() + "/" + entity.getName()+".lrc");
        if(!file.exists()){
        	base.toast("歌词文件不存在");
        }
        InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			base.toast("歌词文件不存在");
			e1.printStackTrace();
		}
        // A file that cannot be opened yields null; a short text or a read error yields an empty
        // list.
        if (null == is)
            return null;
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String result = "";
        StringBuffer sb = new StringBuffer();
        try {
            while ((result = br.readLine()) != null) {
                sb.append(result + "\n");
            }
            
            System.out.println(sb.toString());
            // Text of 50 characters or fewer after trimming is treated as having no lyrics and is
            // not parsed.
            if(sb.toString().trim().length()>50){
                rows = DefaultLrcParser.getIstance().getLrcRows(sb.toString());
            }else{
            	
            	if(!isFinishing())
            	base.toast("暂无歌词！");
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }
    
    /**
     * 根据进度更改时间.单位毫秒
     */
    private String formatTimeFromProgress(int progress) {
        // 125000 ms gives "02:05". Minutes are not wrapped at 60, so 3600000 ms gives "60:00".
        int secTotal = progress / 1000;
        // Division truncates, so 59999 ms shows as "00:59", not "01:00".
        int min = secTotal / 60;
        int sec = secTotal % 60;
        String mins, secs;
        if (min < 10) {
            mins = "0" + min;
        } else {
            mins = min + "";
        }
        if (sec < 10) {
            secs = "0" + sec;
        } else {
            secs = sec + "";
        }

        return mins + ":" + secs;
    }
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放结束时，进度条和UI要初始化  
        initMediaPlayer();  
	}
	
	@Override
	protected void onDestroy() {
		// 释放Handler
        super.onDestroy(); 
        // In PRE the handler message has not been used and the player may still be preparing or
        // have failed to, so it is only released.
        if(status!=PRE){ 
        // Polling must stop before the release below, since the loop calls into the player.
        handler.removeMessages(0);
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        // Clears the lyrics view's state once playback is torn down.
        lrcView.reset();
        } else if (mediaPlayer != null) {
        	mediaPlayer.release();
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses playback; this does nothing unless status is PLAYING.
		pause();
	}

    public final class MyPhoneListener extends PhoneStateListener {
      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
          switch (state) {
          case TelephonyManager.CALL_STATE_IDLE:
              // When a call ends, playback resumes only if status is PAUSE; off-hook leaves the
              // state unchanged.
              play();
              break;

          case TelephonyManager.CALL_STATE_RINGING:
              pause();
              break;

          case TelephonyManager.CALL_STATE_OFFHOOK:
              break;
          }
      }
  }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.baby_play_sound_play_btn) {
	        // While PRE neither branch matches, so taps before preparation are ignored.
	        if ((status == PLAYING) && mediaPlayer.isPlaying()) {
	        	pause();
	        } else if ((status == PAUSE) && !mediaPlayer.isPlaying()) {
	        	play();
	        }
		}
	}
	/**
	 * 获取适合当前屏幕的缩放比例
	 */
	private float getTextSizeScale() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int screen_witdh = dm.widthPixels;
		int screen_height = dm.heightPixels;
		// Scale is measured against 480x800: a 1080x1920 screen gives 2.25 and 2.4, and the
		// smaller, 2.25, keeps the lyrics text within both dimensions.
		float scale_w = (float) screen_witdh / 480;
		float scale_h = (float) screen_height / 800;
		return Math.min(scale_w, scale_h);
	}

}
