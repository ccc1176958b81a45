/*
 * Records a short video from the device camera while the user holds a button, then passes the file
 * path to a blog-writing screen. Touch events on the record button post delayed messages to a
 * main-thread Handler, which starts or stops a MediaRecorder; while recording, a background thread
 * posts elapsed-time messages back to the same Handler. The camera, recorder and isRecord flag are
 * shared fields. initCamera opens and previews the camera once the surface exists, initMedia
 * unlocks it and prepares a recorder on it, and stopRecord or releaseRes tears both down again.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.MediaUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.RecordProgressView;
import com.torrelia.core.view.RecordProgressView.State;
import com.torrelia.indergarten.core.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Description：视频录制
 *     
 */
public class RecordVideoActivity extends BaseTitleActivity implements SurfaceHolder.Callback,PreviewCallback {
	private ImageView recReBtn, recOkBtn;
	private SurfaceView recSV;
	private Handler mHandler;
	private ImageButton recdBtn;
	private RecordProgressView recSeekBar;
	private TextView recTime;
	private String roleType = null, blogType = null;
	/**
	 * Message codes read by mHandler: start and pause are posted by the record button's touch
	 * listener, and update-time by threadTime.
	 */
	private static final int RECMSG_START = 1;
	private static final int RECMSG_PAUSE = 2;
	private static final int RECMSG_STOP = 3;
	private static final int MSG_UPDATE_TIME = 4;
	private boolean isPreview = false;
	private Camera camera = null;
	private MediaRecorder mediaRecorder;
	private SurfaceHolder surfaceHolder;
	/**
	 * firstTime is stamped on press and startPauseTime on release; stopRecord stores their
	 * difference in totalTime, which is then added to the progress bar.
	 */
	private long firstTime = 0, startPauseTime = 0, totalTime = 0;
	/**
	 * Set only after mediaRecorder.start() succeeds; the timer thread's loop and the focus timer
	 * both check it.
	 */
	private boolean isRecord = false;
	private Runnable mTimeRunnable;
	private List<Camera.Size> supportedVideoSizes;
	private List<Camera.Size> supportedPictureSizes;
	Thread threadTime = null;
	/**
	 * Set in onCreate and cleared in surfaceDestroyed; surfaceCreated opens the camera only while
	 * it is set.
	 */
	private boolean flag=false;
	/**
	 * 初始化mHandler
	 */
	@SuppressLint("HandlerLeak")
	private void initHander() {
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case RECMSG_START:
						startRecord();
						// startRecord leaves isRecord false when the recorder fails to start, so
						// the elapsed-time thread and the progress bar start only for a real
						// recording.
						if (isRecord) {
							// A new Thread is built each time because a Thread object cannot be
							// started twice.
							initThread();
							threadTime.start();
							recSeekBar.setCurrentState(State.START);
						}
						break;
					case RECMSG_PAUSE:
						if (isRecord) {
							stopRecord();
						}
						// Checked again after stopRecord, so the progress segment is added only
						// once recording has ended; pressing at 1000 ms and releasing at 5500 ms
						// adds 4500.
						if (!isRecord) {
							recSeekBar.setCurrentState(State.PAUSE);
							recSeekBar.putProgressList((int) totalTime);
						}
						break;
					case MSG_UPDATE_TIME:
						Bundle bundle = msg.getData();
						if (bundle != null) {
							long ctime = bundle.getLong("prostime");
							// Values past 15000 ms are ignored, matching the recorder's 15-second
							// limit; 12750 ms shows as 00:12, and above 3900 ms the ok and retry
							// buttons become enabled.
							if (ctime <= 15000) {
								if (ctime > 3900) {
									recOkBtn.setEnabled(true);
									recReBtn.setEnabled(true);
								}
								CharSequence tsys = String.format(Locale.US, "%02d:%02d", (ctime / 60000) % 60, (ctime / 1000) % 60);
								recTime.setText(tsys);
							}
						}
						break;
				}
			}
		};
	}
   /**
    * 线程
    */
	private void initThread() {
		threadTime=new Thread() {
			@Override
			public void run() {
				try {
					// isRecord is re-read every 500 ms, so the loop ends within about half a
					// second after stopRecord or releaseRes clears it.
					while (isRecord) {
						// Measured from the button press, so the 300 ms start delay is included in
						// the displayed time.
						long mLong = System.currentTimeMillis() - firstTime;
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putLong("prostime", mLong);
						msg.setData(bundle);
						msg.what = MSG_UPDATE_TIME;
						mHandler.sendMessage(msg);
						this.sleep(500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = true;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initConetntView(R.layout.activity_record_video);
		setTitleShow(true, false);
		setTitleText(getString(R.string.tab_menu_record_video));
		roleType = getIntent().getStringExtra("role_type");//获取角色类型
		blogType = getIntent().getStringExtra("Blog_Type");//获取blog 类型
		recReBtn = (ImageView)findViewById(R.id.id_record_control_retry);
		recOkBtn = (ImageView)findViewById(R.id.id_record_control_ok);
		recdBtn = (ImageButton)findViewById(R.id.id_record_btn);
		recSV = (SurfaceView)findViewById(R.id.id_record_video_sv);
		recSeekBar = (RecordProgressView)findViewById(R.id.id_record_seekbar);
		recTime = (TextView)findViewById(R.id.id_record_time);
		recOkBtn.setEnabled(false);
		recReBtn.setEnabled(false);
		recOkBtn.setOnClickListener(recOkOnClickListener);
		recReBtn.setOnClickListener(recReOnClickListener);
		recdBtn.setOnTouchListener(recOnTouchListenner);
		surfaceHolder = recSV.getHolder();
		// Push-buffer surfaces are required for camera preview on old Android versions; newer
		// versions set this type automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering the callback leads to surfaceCreated, which opens the camera and starts the
		// preview.
		surfaceHolder.addCallback(this);
		initHander();
	}
	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		// Camera and recorder are released before the base class handles the back button.
		releaseRes();
		super.leftButtonOnClickListener(leftButton);
	}
	private final OnTouchListener recOnTouchListenner = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press cancels any pending start or pause and schedules the start 300 ms later,
				// so a release within 300 ms removes the start message before any recording
				// begins.
				firstTime = System.currentTimeMillis();
				mHandler.removeMessages(RECMSG_START);
				mHandler.removeMessages(RECMSG_PAUSE);
				mHandler.sendEmptyMessageDelayed(RECMSG_START, 300);
				break;
			case MotionEvent.ACTION_UP:
				mHandler.removeMessages(RECMSG_START);
				mHandler.removeMessages(RECMSG_PAUSE);
				startPauseTime = System.currentTimeMillis();
				// A release under 3000 ms after the press posts the pause with a 10 ms delay, and
				// a longer one posts it at once; in both cases stopRecord judges the length
				// through totalTime.
				if (startPauseTime - firstTime < 3000) {
					mHandler.sendEmptyMessageDelayed(RECMSG_PAUSE, 10);
				} else {
					mHandler.sendEmptyMessage(RECMSG_PAUSE);
				}
				v.performClick();
				break;
			}
			// Returning true consumes the whole gesture, so the up event also reaches this
			// listener.
			return true;
		}
	};
	private final OnClickListener recOkOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only when Bimp.act_bool is set is the video path added to Bimp.drr and the blog
			// editor opened with content type 1; the flag is then cleared, so a second tap does
			// not add the path again.
			if (Bimp.act_bool) {
				Bimp.drr.add(MediaUtils.getVideoDefaultPath());
				Intent intent = new Intent(RecordVideoActivity.this,BlogWriteActivity.class);
				intent.putExtra("Blog_Type", blogType);
				intent.putExtra("Blog_CType", 1);
				intent.putExtra("role_type", roleType);
				startActivity(intent);
				Bimp.act_bool = false;
			}
			// Runs whether or not the editor was opened, so the camera is freed before the screen
			// closes.
			releaseRes();
			finish();
		}
	};

	private final OnClickListener recReOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// stopRecord has already released and nulled the camera, so startPreview and initMedia
			// do nothing here; initCamera reopens the camera and startRecord prepares a new recorder.
			startPreview();
			recdBtn.setEnabled(true);
			recTime.setText(getString(R.string.text_time_zero));
			initMedia();
			initCamera();
			// Progress segments are cleared, and ok and retry stay disabled until the next
			// recording's displayed time passes 3900 ms.
			recSeekBar.clrProgressList();
			recReBtn.setEnabled(false);
			recOkBtn.setEnabled(false);
		}
	};

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		// The latest holder is kept for later setPreviewDisplay calls in initCamera and initMedia.
		surfaceHolder = surfaceholder;
	}
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		if(flag){
			surfaceHolder = surfaceholder;
			initCamera();
		}
	}
	public void surfaceDestroyed(SurfaceHolder surfaceholder){
		
		try {
			// After stopRecord the camera is null, and the resulting NullPointerException is a
			// RuntimeException, so it is caught here.
			surfaceHolder.addCallback(null);
			camera.setPreviewCallback(null);
		} catch (RuntimeException e) {

		}
		recSV = null;
		releaseRes();
		flag = false;
		// Losing the surface, for example when the app goes to the background, closes this screen.
		finish();
	}
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
	 }
	@SuppressLint("NewApi")
	private void initCameraFocus(){
		 Camera.Parameters parameters = camera.getParameters();//获取摄像头参数
		 supportedVideoSizes = parameters.getSupportedVideoSizes();
		 supportedPictureSizes = parameters.getSupportedPictureSizes();
	     parameters.setPreviewFrameRate(10);//预览帧
         parameters.setPictureFormat(ImageFormat.JPEG);//设置图片格式
         parameters.set("jpeg-quality", 85);
         parameters.setPictureSize(supportedPictureSizes.get(supportedPictureSizes.size() - 1).width, supportedPictureSizes.get(supportedPictureSizes.size() - 1).height * 4 / 5);
         if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                parameters.set("rotation", 90); // 相机拍照旋转90度。  
                camera.setDisplayOrientation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);  
            }
	    	List<String> fmList=parameters.getSupportedFocusModes();//获取聚焦模式
	        if (Build.VERSION.SDK_INT >= 14) {
	        	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	        	camera.autoFocus(myAutoFocusCallback);
	        }else if (fmList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {//支持录影进行快速聚焦
	        	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
	        }
	    	camera.setParameters(parameters);
	    	try {   
	            camera.setPreviewDisplay(surfaceHolder);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		    camera.startPreview();//需要和上面setPreviewDisplay连用
		    camera.cancelAutoFocus();
	}
	// 录制期间每4秒聚焦一次
	CountDownTimer timer=new CountDownTimer(60*60*1000, 4000) {
		@Override
		public void onTick(long millisUntilFinished) {
				// Ticks arrive every 4000 ms for at most one hour; focus runs only while recording
				// on an open camera, and the focus result is ignored.
				if (camera != null&&isRecord) {//聚焦
					camera.autoFocus(new AutoFocusCallback(){
						@Override
						public void onAutoFocus(boolean success, Camera ca) {
						}
					});
				}
		}
		@Override
		public void onFinish() {
		}
	};
	/**
	 * 摄像头聚焦回调
	 */
	AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				camera.setOneShotPreviewCallback(null);
			}
		}
	};
	@SuppressLint("NewApi")
	private void initCamera() {
			try {
				// Opens the first back-facing camera and returns null when the device has none; if
				// the camera is busy the exception is logged below and no preview starts.
				camera = Camera.open();
				if(camera!=null){
					 Camera.Parameters parameters = camera.getParameters();//获取摄像头参数
					 // Kept for initMedia's size choice; the platform returns null here when video
					 // sizes match preview sizes.
					 supportedVideoSizes = parameters.getSupportedVideoSizes();
					 supportedPictureSizes = parameters.getSupportedPictureSizes();
				     parameters.setPreviewFrameRate(10);//预览帧
			         parameters.setPictureFormat(ImageFormat.JPEG);//设置图片格式
			         parameters.set("jpeg-quality", 85);

			         // In portrait the preview is rotated 90 degrees and pictures are tagged with
			         // the same rotation; in landscape no rotation is applied.
			         if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			                parameters.set("orientation", "portrait");
			                parameters.set("rotation", 90); // 相机拍照旋转90度。  
			                camera.setDisplayOrientation(90);
			            } else {
			                parameters.set("orientation", "landscape");
			                camera.setDisplayOrientation(0);  
			            }
				    	List<String> fmList=parameters.getSupportedFocusModes();//获取聚焦模式
				    	if (fmList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {//支持录影进行快速聚焦
				    		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				        }	
				    
				    camera.setParameters(parameters);
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();//需要和上面setPreviewDisplay连用
					camera.cancelAutoFocus();
					// Lets initMedia and stopPreview know a preview is running, so it can be
					// stopped before the camera is handed to the recorder.
					isPreview = true; 
					// Restarting the countdown on each camera open, including after retry, begins
					// a fresh one-hour focus period.
					timer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@SuppressLint("NewApi")
	private void initMedia() {
		String sdPath = MediaUtils.getVideoDefaultPath();
		// With no output path the method returns before touching the recorder; startRecord's
		// start() call then throws, and the failure is reported through its catch block.
		if (Utils.StringIsEmpty(sdPath)) {
			base.toast("请插入SD卡");
			return;
		}
		if (camera != null) {
			try {
				if (isPreview) {
					camera.stopPreview();
				}
				// Unlocking hands the camera to the recorder's process; it must happen after the
				// preview stops and before setCamera. Failures here are swallowed.
				camera.unlock();	
			} catch (Exception e) {
				
			}
			// An existing recorder is reset to its idle state so it can be configured again
			// instead of being recreated.
			if (mediaRecorder == null){
				mediaRecorder = new MediaRecorder();
			}else{
				mediaRecorder.reset();
			}
			// MediaRecorder needs its sources set before the output format, and the encoders and
			// size after it, all before prepare().
			mediaRecorder.setCamera(camera);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);  
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// The last supported video size is used when its width exceeds 640, and 640x480 is
			// used otherwise or when the list is empty or absent.
			if (supportedVideoSizes != null && supportedVideoSizes.size() > 0) {  
			       if (supportedVideoSizes.get(supportedVideoSizes.size() - 1).width > 640) {//最大宽度大于640,设置
			    	   mediaRecorder.setVideoSize(supportedVideoSizes.get(supportedVideoSizes.size() - 1).width, supportedVideoSizes.get(supportedVideoSizes.size() - 1).height);
			       } else {
			    	   mediaRecorder.setVideoSize(640, 480);//指定录制尺寸的宽度和高度
			       }
			}else{
				mediaRecorder.setVideoSize(640, 480);
			}
			mediaRecorder.setVideoFrameRate(30);
			// 1 * 1024 * 1024 is 1,048,576 bits per second.
			mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);//设置视频录制的比特率  
			// Fixed at 90 degrees, matching the portrait preview rotation.
			mediaRecorder.setOrientationHint(90);//视频播放方向
			mediaRecorder.setOutputFile(sdPath);//设置视频录制文件的输出位置
			// 15 * 1000 is 15000 ms, and 5000 * 1024 is 5,120,000 bytes; when either limit is
			// reached the recorder stops itself and reports it to onInfo, which does nothing here.
			mediaRecorder.setMaxDuration(15 * 1000);//设置录制的最大持续时间
			mediaRecorder.setMaxFileSize(5000 * 1024);//max 5M
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());   
			mediaRecorder.setOnErrorListener(new OnErrorListener() {
				public void onError(MediaRecorder mr, int what, int extra) {
					// Reset returns the recorder to idle after an error; isRecord and the buttons
					// are not changed.
					if (null != mr) {
						try {
							mr.reset();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			mediaRecorder.setOnInfoListener(new OnInfoListener(){
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
				}
			});  
		    try {
		    	mediaRecorder.prepare();//准备录像，开始初始化录像
		    }catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				// On an IOException the recorder is released and nulled, so startRecord's start()
				// call throws and its catch reports the failure.
				base.toast("打开SD卡失败!");
				mediaRecorder.release();
				mediaRecorder = null;
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startRecord() {
		// Clicks are blocked while recording; stopRecord makes the buttons clickable again.
		recReBtn.setClickable(false);
		recOkBtn.setClickable(false);
		try {
			initMedia();
			// Any exception from initMedia or start(), including one from a null recorder, goes to
			// the catch, which keeps isRecord false.
			mediaRecorder.start();
			isRecord = true;
		} catch (Exception e) {
			isRecord = false;
			base.toast("摄像头异常,请重新录制！");
			try {
				mediaRecorder.release();
			} catch (Exception e2) {
				base.toast("摄像头异常,请重新录制！");
			}		
			mediaRecorder = null;
			e.printStackTrace();
		}
	}

	private void stopRecord() {
		recReBtn.setClickable(true);
		recOkBtn.setClickable(true);
		try {
			// Does nothing when no recorder exists, as after a failed start.
			if (null != mediaRecorder) {
				releaseRecord();
				isRecord = false;
				mHandler.removeCallbacks(mTimeRunnable);
				// The camera is released after each take, which is why the record button is
				// disabled until retry reopens the camera.
				stopPreview();
				camera.release();
				camera = null;
				recdBtn.setEnabled(false);
				// Releasing 2500 ms after the press gives 2500, which is at most 3000, so "too
				// short" is shown and ok stays disabled; 3200 would enable it.
				totalTime = startPauseTime - firstTime;
				if (totalTime <= 3000) {
					base.toast("录制时间太短!");
					recOkBtn.setEnabled(false);
				} else {
					recOkBtn.setEnabled(true);
				}
				recReBtn.setEnabled(true);
			}
		} catch (Exception e) {
			base.toast("摄像头异常,请重新录制！");
			e.printStackTrace();
		}
	}

	/**
	 * The recorder is stopped before the camera it uses is released, and the focus timer is
	 * cancelled so later ticks do not try to focus.
	 */
	private void releaseRes(){
		releaseRecord();
		isRecord = false;
		freeCameraResource();
		timer.cancel();//聚焦定时关闭
	}
	private void startPreview() {
		// isPreview keeps startPreview and stopPreview from acting twice in a row.
		if (!isPreview && camera != null) {
			isPreview = true;
			camera.startPreview();
		}
	}

	private void stopPreview() {
		if (isPreview && camera != null) {
			isPreview = false;
			camera.stopPreview();
		}
	}
	public void onPreviewFrame(byte[] data, Camera camera) {
		
	}
	/**
	 * 释放摄像头资源
	 */
	private void freeCameraResource() {
		if (null != camera) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				// lock() takes the camera back from the recorder before release(); every exception
				// in this sequence is swallowed.
				camera.lock();
				camera.release();
				camera = null;
			} catch (Exception e) {

			}

		}
	}

	/**
	 * 停止录制并释放资源
	 */
	private void releaseRecord() {
		if(mediaRecorder!=null){
			// The error listener is removed first, so an error raised during stop() does not reset
			// a recorder that is about to be released.
			mediaRecorder.setOnErrorListener(null);
			try {
				// stop() throws a RuntimeException when nothing valid was recorded, for example
				// after a very short press; it is caught and logged.
				mediaRecorder.stop();
				mediaRecorder.release();//不释放 camera
		    }catch (IllegalStateException e) {  
		            e.printStackTrace();  
		    }catch (Exception e) {
		            e.printStackTrace();  
		    }  
		}
		// Nulled in every case, so later calls to startRecord and stopRecord see that no recorder
		// exists.
		mediaRecorder = null;
	}
}
