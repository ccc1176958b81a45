/*
 * Records a voice clip with a press-and-hold button, then lets the user play it back, retry, or
 * confirm it. Touch events post delayed start and stop messages to one Handler, which also drives
 * the elapsed-time label and the microphone level animation. A background thread posts elapsed
 * time every 500 ms while isRecord is true, and updateMicStatus re-posts itself every SPACE ms.
 * Playback, retry and confirm all use the same file path from MediaUtils.getVoiceDefaultPath().
 * Confirm adds that path to Bimp.drr and opens BlogWriteActivity.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.MediaUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.io.IOException;

public class RecordVoiceActivity extends BaseTitleActivity {
	/**角色类型**/
	private String roleType = null;
	/**日志类型**/
	private String blogType = null;
	/**声音录制**/
	private MediaRecorder mRecorder = null;
	/**声音播放**/
	private MediaPlayer jPlayer = null;
	/**播放线程是否播放状态**/
	private boolean isPlay = false;
	/**播放器状态**/
	private boolean isPlaying = false;
	/**录制声音时控制布局**/
	private RelativeLayout recCtlLayout = null;
	/**录制声音按钮**/
	private ImageButton recVoiceBtn = null;
	/**录制动画声音**/
	private ImageView  recAnim = null;
	/**录制重试**/
	private ImageView recRetry = null;
	/**录制播放**/
	private ImageButton recPlay = null;
	/**录制确认**/
	private ImageView recOk = null;
	/**录制时间**/
	private TextView recTime = null;
	/**录制线程是否录制声音**/
	private boolean isRecord = false;
	/**开始时间**/
	private long firstTime = 0;
	/**当前时间时间**/
	private long  curTime = 0;
	/**总时间**/
	private long  totTime = 0;
	/**message循环**/
	private Handler mHandler = null;
	/**录制声音时间时间线程**/
	private Thread threadTime = null;
	/**
	 *录制动画开始标示
	 */
	private final static int RECMSG_START = 1;
	/**
	 *录制动画结束标示
	 */
	private final static int RECMSG_STOP = 3;
	/**
	 *录制结束见时间更新
	 */
	private final static int MSG_UPDATE_TIME = 4;
	/**
	 *实时返回声音大小
	 */
	private final static int UPDATE_MIC_STATE = 5;
	/**
	 * 播放监听
	 */
	private final OnClickListener playOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//点击播放声音
			playVoice();
		};
	};
	/**
	 * 播放完成
	 */
	private final OnCompletionListener playOnCompletionListener = new OnCompletionListener(){
		@Override
		public void onCompletion(MediaPlayer mPlayer) {
			//播放完成，恢复所有状态
			if(jPlayer != null) {
				// reset() returns the player to idle. Clearing isPlaying makes the next playVoice
				// set the data source and prepare again before starting.
				jPlayer.reset();
				isPlaying = false;
				isPlay = false;
				recPlay.setImageResource(R.drawable.btn_play);
			}
		}
	};
	/**
	 *录制声音监听
	 */
	private final OnTouchListener recVoiceBtnOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			//根据触摸动作处理
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				//点击录制，开始录制声音
					mHandler.removeMessages(RECMSG_START);
					mHandler.removeMessages(RECMSG_STOP);
					// Recording starts only after the button has been held for 300 ms, so a
					// shorter tap is cancelled on ACTION_UP before any recording begins.
					mHandler.sendEmptyMessageDelayed(RECMSG_START, 300);
					break;
				case MotionEvent.ACTION_UP:
				//抬起停止录制声音
					mHandler.removeMessages(RECMSG_START);
					mHandler.removeMessages(RECMSG_STOP);
					long pauseTime = System.currentTimeMillis();
					// 判定按钮按下时间，延时释放
					if (pauseTime - firstTime < 1000) {
						mHandler.sendEmptyMessageDelayed(RECMSG_STOP, 800);
					} else {
						mHandler.sendEmptyMessage(RECMSG_STOP);
					}
					v.performClick();  // 屏蔽 Lint 提示
					break;
			}
			return true;
		}
	};
	/**
	 * 点击确定按钮
	 */
	private final OnClickListener okOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//判断是否处于播放状态，停止播放
			if (isPlay || isPlaying) {
				if(jPlayer != null) {
					jPlayer.reset();
					jPlayer.release();
					jPlayer = null;
					isPlay = false;
					isPlaying = false;
				}
			}
			//保存录制声音到文件
			if(Bimp.act_bool){
				// The recorded file's path is handed over through the shared Bimp.drr list.
				// act_bool is cleared so that a second confirm adds nothing more.
				Bimp.drr.add(MediaUtils.getVoiceDefaultPath());
				Intent intent=new Intent(RecordVoiceActivity.this,BlogWriteActivity.class);
				intent.putExtra("Blog_Type", blogType);
				intent.putExtra("Blog_CType", 2);
				intent.putExtra("role_type",roleType);
				startActivity(intent);
				Bimp.act_bool = false;
			}
			//关闭页面
			finish();
		}
	};
	/**
	 * 点击重试
	 */
	private final OnClickListener reOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//重新录制，停止当前播放声音、线程，处理布局
			recTime.setText(getString(R.string.text_time_zero));
			recCtlLayout.setVisibility(View.GONE);
			// 如果播放进行中，释放播放相关引用
			if (isPlay || isPlaying) {
				if(jPlayer != null) {
					jPlayer.reset();
					jPlayer.release();
					jPlayer = null;
					isPlay = false;
					isPlaying = false;
				}
			}
			// Clearing isRecord makes the running time thread leave its loop. A new Thread object
			// is then built by initThread, because a Java Thread can be started only once.
			if(threadTime.isAlive()) {
				// 采样时间线程还活着，关掉它
				isRecord = false;
				threadTime = null;
			}
			//重新录制
			initThread();
			// stopRecordVoice released and nulled mRecorder, so this builds and prepares a new
			// recorder for the same output path.
			initRecMeida();
			// The old player may have been released above; any remaining one is released before
			// a new one is created.
			if(jPlayer != null) {
				jPlayer.release();
				jPlayer = null;
			}
			initPlayMedia();
			recRetry.setEnabled(false);
			recOk.setEnabled(true);
		};
	};
	/**
	 * Holds 27 level frames, indices 0 to 26. setAnimRes rejects any index outside that range.
	 */
	private int []resInt = {
			R.drawable.rec_voice_0,R.drawable.rec_voice_1,R.drawable.rec_voice_2,
			R.drawable.rec_voice_3,R.drawable.rec_voice_4,R.drawable.rec_voice_5,
			R.drawable.rec_voice_6,R.drawable.rec_voice_7,R.drawable.rec_voice_8,
			R.drawable.rec_voice_9,R.drawable.rec_voice_10,R.drawable.rec_voice_11,
			R.drawable.rec_voice_12,R.drawable.rec_voice_13,R.drawable.rec_voice_14,
			R.drawable.rec_voice_15,R.drawable.rec_voice_16,R.drawable.rec_voice_17,
			R.drawable.rec_voice_18,R.drawable.rec_voice_19,R.drawable.rec_voice_20,
			R.drawable.rec_voice_21,R.drawable.rec_voice_22,R.drawable.rec_voice_23,
			R.drawable.rec_voice_24,R.drawable.rec_voice_25,R.drawable.rec_voice_26
		};
	/** 当前动画结束索引 **/
	private int end = 0;
	/**
	 * The setup order matters: the Handler must exist before the touch listener can post to it,
	 * and threadTime must exist before startRecordVoice starts it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_record_voice);
		setTitleShow(true, false);
		setTitleText(getString(R.string.tab_menu_record_voice));
		//取得日志类型
		blogType = getIntent().getStringExtra("Blog_Type");
		//初始化Hander
		initHander();
		//初始化采样时间线程
		initThread();
		//初始化控件
		initView();
		//初始化录制声音模块
		initRecMeida();
		//初始化播放模块
		initPlayMedia();
	};
	
	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		//释放资源
		releAllRes();
		super.leftButtonOnClickListener(leftButton);
	}
	
	@Override
	protected void onDestroy() {
		//释放资源
		releAllRes();
		super.onDestroy();
	}
	
	/**
	 * 释放资源
	 */
	private void releAllRes() {
		//没有释放播放资源，这里把她干掉
		if(jPlayer != null) {
			jPlayer.release();
			jPlayer = null;
		}
		//没有释放录制资源，这里把她干掉
		if(mRecorder != null) {
			if(isRecord) {
				// stop() can throw when recording is in a bad state. It is caught so that
				// release() still runs.
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			mRecorder.release();
			mRecorder = null;
		}
		isRecord = false;
	}
	
	// 振幅基准值
	private int BASE = 600;  
	/**
	 * Every SPACE ms updateMicStatus reads the amplitude again. BASE divides the raw amplitude
	 * before the log scale is applied.
	 */
	private int SPACE = 200;// 间隔取样时间  
	/**
	 * 初始化需要用到控件
	 */
	private void initView() {
		recVoiceBtn = (ImageButton)findViewById(R.id.id_rec_voice_btn);
		recAnim = (ImageView)findViewById(R.id.id_rec_voice_anim);
		recRetry = (ImageView)findViewById(R.id.id_record_control_retry);
		recPlay = (ImageButton)findViewById(R.id.id_play_btn);
		recOk = (ImageView)findViewById(R.id.id_record_control_ok);
		recTime = (TextView)findViewById(R.id.id_rec_voice_time);
		recCtlLayout= (RelativeLayout)findViewById(R.id.voice_control_rl);
		recVoiceBtn.setOnTouchListener(recVoiceBtnOnTouchListener);
		recOk.setOnClickListener(okOnClickListener);
		recRetry.setOnClickListener(reOnClickListener);
		recPlay.setOnClickListener(playOnClickListener);
	}
	
	/**
	 * 初始化录制声音模块
	 */
	@SuppressLint("InlinedApi")
	private void initRecMeida() {
		String sdPath = MediaUtils.getVoiceDefaultPath();
		// With an empty path no recorder is created, so mRecorder stays null and a press of the
		// record button does nothing.
		if(Utils.StringIsEmpty(sdPath)) {
			base.toast("请插入SD卡");
		} else {
			if(mRecorder == null) {
				mRecorder = new MediaRecorder();
				// MediaRecorder needs this order: audio source, then output format, then file and
				// encoder, with prepare() last. Caps of 15 s and 5 MB stop recording on their own.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(sdPath);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				//设置音频采样率
			    mRecorder.setAudioSamplingRate(44100);
				//录音最长15秒
			    mRecorder.setMaxDuration(15000);
				//录音最大5M音频
			    mRecorder.setMaxFileSize(5*1024*1024);
			    try {
			    	mRecorder.prepare();
				} catch (IllegalStateException e) {
					//如果有异常,重置所有模块
					mRecorder.reset();
					mRecorder.release();
					mRecorder = null;
					e.printStackTrace();
					base.toast("打开音频设备失败！");
				} catch (IOException e) {
					//如果有异常,重置所有模块
					mRecorder.reset();
					mRecorder.release();
					mRecorder =null;
					e.printStackTrace();
					base.toast("打开音频设备失败！");
				}
			}
		}
	}
	
	/**
	 * 播放器初始化
	 */
	private void initPlayMedia() {
		jPlayer = new MediaPlayer();
		jPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		jPlayer.setOnCompletionListener(playOnCompletionListener);
	}
	
	/**
	 * 播放录制的声音
	 */
	private void playVoice() {
		// Acts as a toggle: a started player is paused; otherwise it is prepared if needed and
		// then started. Any failure releases the player and nulls it, and after that, taps do
		// nothing until retry builds a new one.
		if(jPlayer != null) {
			//正在播放，则暂停播放
			if (isPlay) {
				if(jPlayer != null && jPlayer.isPlaying()) {
					jPlayer.pause();
					isPlay = false;
					recPlay.setImageResource(R.drawable.btn_play);
				}
			} else {//如果停止状态，初始化播放器，播放声音
				if(!isPlaying) {
					try {
						jPlayer.setDataSource(MediaUtils.getVoiceDefaultPath());
						jPlayer.prepare();
						isPlaying = true;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					//没有找到声音来源，那就干掉资源
					if(!isPlaying) {
						jPlayer.reset();
						jPlayer.release();
						jPlayer = null;
					}
				}
				try {
					//开始播放
					if(jPlayer != null) {
						jPlayer.start();
						isPlay = true;
						recPlay.setBackgroundDrawable(null);
						recPlay.setImageResource(R.drawable.btn_pause);
					}
				} catch (IllegalStateException e) {
					//如果有异常重置所有
					jPlayer.reset();
					jPlayer.release();
					jPlayer = null;
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 开始录制声音
	 */
	private void startRecordVoice() {
		if(mRecorder != null) {
			try {
				//如果没有开始录制，开始录制并启动采样时间线程
				if(!isRecord) {
					// If start() throws IllegalStateException, the recorder is released and
					// nulled. isRecord stays false and the time thread is never started.
					mRecorder.start();
					isRecord = true;
					//取得当前时间
					firstTime = System.currentTimeMillis();
					threadTime.start();
					updateMicStatus();
				}
			} catch (IllegalStateException e) {
				mRecorder.release();
				mRecorder = null;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 停止录制
	 */
	private void stopRecordVoice() {
		recAnim.setImageResource(R.drawable.rec_voice_0);
		if(mRecorder != null && isRecord) {
			//停止录制
			mRecorder.stop();
			isRecord = false;
			mRecorder.release();
			mRecorder = null;
			//重置当前时间
			curTime = 0;
			// 取得时间差
			totTime = System.currentTimeMillis() - firstTime;
			// Clips shorter than 3 s stay on disk, but the controls are shown with OK disabled, so
			// only retry or play is possible.
			if(totTime < 3000) {
				base.toast("录制时间太短!");
				recCtlLayout.setVisibility(View.VISIBLE);
				recOk.setEnabled(false);
			}
			recRetry.setEnabled(true);
			// Removing the pending UPDATE_MIC_STATE message ends the updateMicStatus loop.
			mHandler.removeMessages(UPDATE_MIC_STATE);
		}
	}
	
	/**
	 * Message 循环
	 */
	@SuppressLint("HandlerLeak")
	private void initHander() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case RECMSG_START:
						startRecordVoice();
						break;
					case RECMSG_STOP:
						stopRecordVoice();
						break;
					case MSG_UPDATE_TIME:
						Bundle bund = msg.getData();
						if(bund != null) {
							long time = bund.getLong("prostime");
							// 未超过最长录制时间才更新
							if(time <= 15000) {
								// 达到阈值,显示控制层
								if(time > 3000 && recCtlLayout.getVisibility() == View.GONE) {
									recCtlLayout.setVisibility(View.VISIBLE);
								}
								// The elapsed milliseconds are shown as minutes and seconds, e.g. 7500
								// ms shows as "00:07".
								CharSequence sysTimeStr = String.format("%02d:%02d", time / 60000, (time / 1000) % 60);
								recTime.setText(sysTimeStr);
							}
						}
						break;
					case UPDATE_MIC_STATE:
						updateMicStatus();
						break;
				}
			}
		};
	}
	
	/**
	 * 初始化线程变量
	 */
	private void initThread() {
		threadTime = new Thread() {
			public void run() {
				// isRecord is written on the UI thread and read here without synchronisation. Once
				// it is false, the loop ends after at most one more 500 ms sleep.
				while(isRecord) {//计算当前的时间
					curTime = System.currentTimeMillis() - firstTime;
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putLong("prostime", curTime);
					msg.setData(bundle);
					msg.what = MSG_UPDATE_TIME;//更新UI
					mHandler.sendMessage(msg);
					try {
						sleep(500);//周期
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		};
	}
	
	/** 当前动画开始索引 **/
	private int start = 0;
	/**
	 * 替换动画资源
	 */
	private void setAnimRes(int s, int e) {
		// Builds a one-shot animation of 100 ms frames from level s toward level e, excluding e
		// itself. For example, s=5 and e=2 gives frames 5, 4, 3, and s=1 and e=4 gives frames 1,
		// 2, 3. When s equals e, the frame is set directly.
		if (s > 26 || s < 0 || e > 26 || e < 0) {
			return;
		}
		if (s == e) {
			recAnim.setImageResource(resInt[s]);
			return;
		}
		boolean bUpDown = true;
		if (s < e) {
			bUpDown = false;
		}
		AnimationDrawable anim = new AnimationDrawable();
		if (bUpDown) {
			for (int i = s; i > e; i--) {
				Drawable drawable = getResources().getDrawable(resInt[i]);
				anim.addFrame(drawable, 100);
			}
		} else {
			for (int i = s; i < e; i++) {
				Drawable drawable = getResources().getDrawable(resInt[i]);
				anim.addFrame(drawable, 100);
			}
		}
		anim.setOneShot(true);
		recAnim.setBackgroundDrawable(anim);
		anim.start();
	}
	
	/**
	 * 更新声音
	 */
	private void updateMicStatus() {
		if (mRecorder != null&&recAnim!= null ) {
			// Integer division, then 15·log10. For example, amplitude 6000 gives ratio 10 and
			// level 15, and amplitude 32400 gives ratio 54 and level 25. A ratio of 0 or 1 maps to
			// level 0.
			int ratio = mRecorder.getMaxAmplitude() / BASE;
			int db = 0;// 分贝
			if (ratio > 1) {
				double test = 15 * Math.log10(ratio);
				db = (int) test;
			}
			end = db;
			setAnimRes(start, end);
			// start keeps the last level, so the next animation continues from where this one
			// ends.
			start = end;
			mHandler.sendEmptyMessageDelayed(UPDATE_MIC_STATE, SPACE);
		}
	}
	
}
