/*
 * Shows live video from one camera channel of a device passed in through the launching intent.
 * onCreate reads the channel and device list, builds the available qualities from the camera's
 * stream flags and wires the views, but the player is only initialised and started once the
 * surface exists, in caraCallback. Playback reports come back through playerStateCallback, which
 * updates the title, hides the loading dialog and restarts on some error sub-codes. A quality
 * change stops playback, switches streamType and restarts through videoReplay. A wake lock keeps
 * the screen on between onResume and onPause, and onStop finishes the activity, so onDestroy then
 * stops and releases the player.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.core.entity.MyDeviceInfoList;
import com.torrelia.core.type.VideoQualityType;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;
import com.temobi.android.player.TMPCPlayer;
import com.temobi.android.player.TMPCPlayer.OnVideoSizeChangedListener;
import com.temobi.vcp.protocal.McpClientProtocalData;
import com.temobi.vcp.sdk.data.CameraInfo;
import com.temobi.vcp.sdk.data.CommInfo;
import com.temobi.vcp.sdk.data.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaramDetailsActivity extends Activity {
	/**
	 * Intent extra key whose int value is matched against each camera's cameraId in getDeviceData.
	 */
	public static final String CHANNEL = "CHANNEL";
	private Base base;
	private McpClientProtocalData mcpClientProtocalData = null;
	private SurfaceView caraSurfaceView = null;
	private SurfaceHolder caraHolder = null;
	private RelativeLayout showLayout = null;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private boolean isPlaying = false;
	private DeviceInfo currentdeviceInfo = null;
	private CameraInfo currentCameraInfo = null;
	/**
	 * Stays -1 until a stream flag is found; later flags overwrite earlier ones, so with main and
	 * sub-stream 2 enabled the value ends as 2.
	 */
	private int streamType = -1;
	/**
	 * Mirrors the control bar's visibility and is changed only by videoShowCtl, so the surface tap
	 * toggle stays in step.
	 */
	private boolean isCtlShow = true;
	private RelativeLayout voideCtlLayout = null;
	private ImageButton backButton = null;
	private TextView titTextView = null;
	private Button qualityButton = null;
	private ImageButton replayButton = null;
	private ImageButton fullScreenButton = null;
	private PopupWindow popupWindow = null;
	/**
	 * Filled in the order HD, SD, FD, ND, so the last entry always matches the initial streamType.
	 */
	private List<VideoQualityType> qualityList = new ArrayList<VideoQualityType>();
	/**
	 * Static, so the connection type passed to every startPlay call is shared by all instances.
	 */
	public static int Player_nConnType = 0;
	static long lRealHandle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caram_details);
		// Read before getDeviceData, which selects the camera whose cameraId equals this value.
		channel = getIntent().getIntExtra(CHANNEL, 0);
		Log.i("devlog", "--------channel--------->" + channel);
		// The loading dialog is shown first because getDeviceData hides it again when the device
		// or channel is missing.
		base=new Base(this);
		base.showLoadingDialog("正在加载视频...", true);
		getDeviceData();
		mcpClientProtocalData = McpClientProtocalData.getInstance();
		// initView runs after getDeviceData because it sizes the quality button from the
		// qualityList filled there.
		initView();
		initListener();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; acquired in onResume and released in onPause.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ONLINE_CARAM");
	}

	@Override
	protected void onResume() {
		// Playback is forced to landscape; the check avoids requesting an orientation already set.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mWakeLock.release();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing and then finishing means leaving the screen ends the session rather than keeping
		// it in the back stack.
		mcpClientProtocalData.doPause();
		finish();
	}

	@Override
	protected void onDestroy() {
		// StopRealPlay returns at once unless StartRealPlay has set isPlaying.
		StopRealPlay();
		if (mcpClientProtocalData != null) {
			mcpClientProtocalData.stopPlay();
			mcpClientProtocalData.releasePlayer();
		}

		super.onDestroy();
	}

	private void initView() {
		voideCtlLayout = (RelativeLayout) findViewById(R.id.id_video_ctrl);
		backButton = (ImageButton) findViewById(R.id.id_ctrl_back);
		titTextView = (TextView) findViewById(R.id.id_ctrl_title);
		qualityButton = (Button) findViewById(R.id.id_ctrl_video_quality);
		replayButton = (ImageButton) findViewById(R.id.id_ctrl_replay);
		fullScreenButton = (ImageButton) findViewById(R.id.id_ctrl_fullscreen);
		showLayout = (RelativeLayout) findViewById(R.id.id_show_rl);
		caraSurfaceView = (SurfaceView) findViewById(R.id.id_caram_detail_sv);
		caraHolder = caraSurfaceView.getHolder();
		// Registering the callback is what starts playback later, once the surface is created.
		caraHolder.addCallback(caraCallback);
		int nSize = qualityList.size();

		// The button shows the last quality, matching the starting streamType, and is hidden when
		// the camera offers none.
		if (nSize > 0) {
			qualityButton.setText(qualityList.get(nSize - 1).ename);
		} else {
			qualityButton.setVisibility(View.GONE);
		}

	}

	private void initListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		qualityButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showVideoQualityMenu((ViewGroup) view.getParent());
			}
		});
		replayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				videoReplay();
			}
		});
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mIsFullScreen starts true, so the first press switches to the original video
				// size.
				if (mIsFullScreen) {
					setFullScreen(false);
				} else {
					setFullScreen(true);
				}
			}
		});

		// Tapping the video toggles the control bar.
		caraSurfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isCtlShow) {
					videoShowCtl(false);
				} else {
					videoShowCtl(true);
				}
			}
		});
	}

	private int channel = 0;;

	@SuppressWarnings({ "unchecked" })
	private void getDeviceData() {
		Intent intent = getIntent();
		MyDeviceInfoList myDeviceInfoList = (MyDeviceInfoList) intent
				.getExtras().get("CurrentMyDeviceInfoList");
		// Only the first device in the list is used.
		if (myDeviceInfoList.deviceInfoList.size() > 0) {
			currentdeviceInfo = myDeviceInfoList.deviceInfoList.get(0);
			boolean isChennel=false;
			for (int i = 0; i < currentdeviceInfo.cameraInfoList.size(); i++) {
				// The first camera whose id equals the channel wins; if none matches,
				// currentCameraInfo stays null and a toast reports the channel.
				if (currentdeviceInfo.cameraInfoList.get(i).cameraId == channel) {
					currentCameraInfo = currentdeviceInfo.cameraInfoList.get(i);
					if (currentCameraInfo.devicStreamInfo.nStreamMain == 1) {
						streamType = 0;
						qualityList.add(VideoQualityType.HD);
					}
					if (currentCameraInfo.devicStreamInfo.nSubStream1 == 1) {
						streamType = 1;
						qualityList.add(VideoQualityType.SD);
					}
					if (currentCameraInfo.devicStreamInfo.nSubStream2 == 1) {
						streamType = 2;
						qualityList.add(VideoQualityType.FD);
					}
					if (currentCameraInfo.devicStreamInfo.nSubStream3 == 1) {
						streamType = 3;
						qualityList.add(VideoQualityType.ND);
					}
					isChennel=true;
					break;
				}
			}
			if(!isChennel){
				base.hideLoadingDialog();
				Toast.makeText(this, "通道号"+channel+"异常！", Toast.LENGTH_LONG).show();
			}
		} else {
			base.hideLoadingDialog();
			Toast.makeText(this, "设备信息不存在!", Toast.LENGTH_SHORT).show();
		}

	}

	private final SurfaceHolder.Callback caraCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			try {
				caraHolder.addCallback(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With the holder cleared, a later surfaceCreated skips playback, because it only
			// proceeds while caraHolder is non-null.
			caraHolder = null;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (caraHolder != null) {
				caraHolder = holder;
				caraHolder.setKeepScreenOn(true);
				try {
					// A -1 from initPlayer returns before the size listener is attached and before
					// startPlay.
					if (mcpClientProtocalData.initPlayer(
							getApplicationContext(), caraHolder) == -1) {
						return;
					}
					// The size listener refits the surface once the stream reports its real
					// dimensions.
					mcpClientProtocalData.getPlayer().setOnVideoSizeChangedListener(changedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					Log.d("ceshi",
							currentdeviceInfo.sDeviceID
									+ "- "
									+ currentCameraInfo.cameraId
									+ "- "
									+ currentdeviceInfo.p2pID
									+ "- "
									+ Player_nConnType);
					// Plays the selected camera at the current streamType; state reports arrive in
					// playerStateCallback.
					mcpClientProtocalData.startPlay("0001", "1",
							currentdeviceInfo.sDeviceID,
							currentCameraInfo.cameraId,
							currentdeviceInfo.p2pID, streamType, Player_nConnType,
							playerStateCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
				int arg3) {
		}
	};
	private final OnVideoSizeChangedListener changedListener = new OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(TMPCPlayer player, int width, int height) {
			WindowManager wm = CaramDetailsActivity.this.getWindowManager();
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int screenHeight = wm.getDefaultDisplay().getHeight();
			// Stored so setFullScreen can switch layouts later without waiting for another size
			// event.
			videoWidth = width;
			videoHeight = height;
			mcpClientProtocalData.setFullScreen(caraSurfaceView, showLayout, videoWidth, videoHeight,
					screenWidth, screenHeight);
		}
	};

	/**
	 * Only sets the flag that StopRealPlay checks.
	 */
	public boolean StartRealPlay(int nStreamType) {
		isPlaying = true;
		return true;
	}

	public void StopRealPlay() {
		if (!isPlaying) {
			return;
		}
	}

	/**
	 * 
	 * 描述 创建录像录像文件名。
	 * 
	 * 参数 @param path 文件路径。
	 * 
	 * 参数 @param codePath 文件名。
	 * 
	 * 参数 @return boolean 创建成功返回true,否则返回false。
	 */
	public static boolean createFile(String path, String codePath) {
		// Creates the directory when absent and returns false if mkdirs fails; exceptions are
		// printed and do not change the result.
		File file = new File(path);
		if (!file.exists()) {
			try {
				if (!file.mkdirs()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The two parts are joined with no separator, so path needs its own trailing one, as in
		// "/rec/" + "a.mp4".
		file = new File(path + codePath);
		if (file.exists()) {
			// An existing file is deleted first so createNewFile can return true for it.
			file.delete();
		}
		try {
			if (!file.createNewFile()) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 是否全屏播放标识
	 * */
	private boolean mIsFullScreen = true;

	/**
	 * 设置全屏或者还原
	 * */
	private void setFullScreen(boolean vIsFullScreen) {

		// Nothing happens when the requested mode is already active; before the first size event
		// videoWidth and videoHeight are still 0.
		if (vIsFullScreen != mIsFullScreen) {
			WindowManager wm = CaramDetailsActivity.this.getWindowManager();
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int screenHeight = wm.getDefaultDisplay().getHeight();
			if (vIsFullScreen) {
				mcpClientProtocalData.setFullScreen(caraSurfaceView, showLayout, videoWidth,
						videoHeight,screenWidth, screenHeight);
			} else {
				mcpClientProtocalData.setPicturesizeToOriginalsize(caraSurfaceView,
						showLayout, videoWidth, videoHeight,
						screenWidth, screenHeight);
			}
			// The control bar is hidden before the new mode is recorded.
			videoShowCtl(false);
			mIsFullScreen = vIsFullScreen;
		}
	}

	/**
	 * 视频重播
	 * */
	private void videoReplay() {
		try {
			// The player is reinitialised on every replay; its result and any exception are
			// ignored, and the state check below decides whether to play.
			mcpClientProtocalData.initPlayer(this.getApplicationContext(),caraHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// restart only when the player is stopped (1) or has completed (4)
		if (mcpClientProtocalData.getPlayer() != null
				&& (mcpClientProtocalData.getPlayer().getTPlayerState() == 1
						|| mcpClientProtocalData.getPlayer().getTPlayerState() == 4)) {
			try {
				mcpClientProtocalData.startPlay("0001", "1",
						currentdeviceInfo.sDeviceID,
						currentCameraInfo.cameraId,
						currentdeviceInfo.p2pID, streamType, Player_nConnType, 
						playerStateCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 视频停止
	 * */
	private void videoStop() {
		if(mcpClientProtocalData != null){
			mcpClientProtocalData.stopPlay();
		}
	}

	/**
	 * 画质改变
	 * */
	private void videoQualityChange(VideoQualityType stype) {
		// Picking the quality already playing, or a code outside 0 to 3, does nothing.
		if (stype.ecode != streamType && stype.ecode <= 3 && stype.ecode >=0) {
			// Stopping first is meant to leave the player in a state that videoReplay's check
			// accepts before it restarts.
			videoStop();
			streamType = stype.ecode;
			qualityButton.setText(stype.ename);
			videoReplay();
		}
	}

	private void showVideoQualityMenu(ViewGroup parent) {

		// Any open menu is dismissed first so only one popup exists at a time.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.pop_group_list, parent,
				false);
		final ListView lv_group = (ListView) view.findViewById(R.id.id_pop_list);
		List<String> popList = new ArrayList<String>();
		for (int i = 0; i < qualityList.size(); i++) {
			popList.add(qualityList.get(i).ename);
		}
		final ArrayAdapter<String> lv_Adapter = new ArrayAdapter<String>(
				CaramDetailsActivity.this, R.layout.pop_group_list_item, popList);
		lv_group.setAdapter(lv_Adapter);

		// Fixed size of 40 dp by 200 dp.
		popupWindow = new PopupWindow(view, Utils.dp2px(this, 40),
				Utils.dp2px(this, 200));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable so a tap outside the menu can
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Right-aligns the menu 35 dp from the screen edge: on a 1080 px screen at density 3, 1080
		// - 105 - 120 = 855.
		int xPos = this.getResources().getDisplayMetrics().widthPixels
				- Utils.dp2px(this, 35) - popupWindow.getWidth();
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"
				+ wm.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth()
				/ 2);
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// popList was built from qualityList in the same order, so the list position
				// indexes it directly.
				if (position < qualityList.size()) {
					videoQualityChange(qualityList.get(position));
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				videoShowCtl(false);
			}

		});
	}

	/**
	 * PowerManager.WakeLock mWakeLock 电源锁
	 * */
	PowerManager.WakeLock mWakeLock = null;

	/**
	 * Shared by every startPlay call, including the restart it issues itself.
	 */
	McpClientProtocalData.IPlayerStateCallback playerStateCallback = new  McpClientProtocalData.IPlayerStateCallback(){

		@Override
		public void onPlayerStateCallback(int errorId, int errorSubId, Object obj) {
			switch (errorId) {
			case 0:// playback error
				if (errorSubId == 20141204)
					titTextView.setText("播放出错,错误码为:未能请求到中转服务器的播放地址");
				else if (errorSubId == 20141211)
					titTextView.setText("播放出错,错误码为:未能请求到P2P的播放地址");
				else {
					// For sub-codes 6 and 4 playback restarts with the same parameters; any other
					// code is shown on the title.
					if(errorSubId==6||errorSubId==4)
					{
						titTextView.setText("网络异常正在进行重连");		
					    try
					    {
					    	
					       mcpClientProtocalData.startPlay("0001", "1",
									currentdeviceInfo.sDeviceID,
									currentCameraInfo.cameraId,
									currentdeviceInfo.p2pID, streamType, Player_nConnType,
									playerStateCallback);
					    }
					    catch(Exception ex)
					    {
					    	ex.printStackTrace();
					    }
					}
					else
					    titTextView.setText("播放出错,错误码为:" + errorSubId);				
				}
				// The loading dialog is hidden for every error, including restarts.
				base.hideLoadingDialog();
				break;
			case 1:// play address obtained
				titTextView.setText("成功请求到播放地址，正在准备播放");
				base.hideLoadingDialog();
				break;
			case 2:// buffering progress
				// Here errorSubId carries the buffering percentage.
				titTextView.setText("缓冲中" + errorSubId + "%");
				break;
			case 3:// playing
				// The control bar is hidden as soon as video starts playing.
				videoShowCtl(false);
				titTextView.setText("视频直播");
				base.hideLoadingDialog();
				break;
			case 4:// play ended
				titTextView.setText("直播结束");
				base.hideLoadingDialog();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void ResultCallbackFun(int userId, int eventType, CommInfo result, int param) {
		}
	};
	
	private void videoShowCtl(boolean bshow) {
		if (bshow) {
			// Visibility and isCtlShow are changed only when they differ from the request, so
			// repeated calls are no-ops.
			if (voideCtlLayout.getVisibility() != RelativeLayout.VISIBLE) {
				voideCtlLayout.setVisibility(RelativeLayout.VISIBLE);
				isCtlShow = true;
			}
		} else {
			if (voideCtlLayout.getVisibility() != RelativeLayout.GONE) {
				voideCtlLayout.setVisibility(RelativeLayout.GONE);
				isCtlShow = false;
			}
		}

	}

}
