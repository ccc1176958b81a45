/*
 * Presents a picture book as ViewPager pages of images, each page with its own audio clip played
 * through a bound PlaySoundService, plus optional background music. onCreate binds the service,
 * and only once it connects are the status listener registered and the book requested from
 * getProductDetailApp.action, so pages and audio always load after the service exists. Swiping
 * pauses playback and prepares the new page's clip. Status callbacks from the service drive the
 * play/pause icon, the seek bar and a loading dialog, and a Handler hides the control bar five
 * seconds after it was last shown or tapped.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.BabyPicBookEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.PlaySoundService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.CustomViewPager;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 电子绘本页面(后台服务控制的音乐播放器)
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class BabyPicBookActivity extends BaseTitleActivity {

	/**
	 * Pages in server order; appended once by loadMessage and read by position in the pager
	 * adapter and in initMusic.
	 */
	private ArrayList<BabyPicBookEntity> list = new ArrayList<BabyPicBookEntity>();

	private CustomViewPager pager;

	/**
	 * Current page, starting at 0 and updated on each page change; loadMessage prepares the clip
	 * at this index.
	 */
	private int index = 0;

	private TextView playAndPause;

	private SeekBar seekBar;

	/**
	 * Null until onServiceConnected runs, which is why the click and seek handlers check it.
	 */
	private PlaySoundService playService;

	/**
	 * Background music URL from the response; when it is empty no background music is started.
	 */
	private String bgMusic;

	private ImageLoader imageLoader;

	/**
	 * Product id from the intent, sent as messageid once the service connects.
	 */
	private String messageid;

	private DisplayImageOptions options = null;

	/**
	 * Any message it handles hides the control bar; what 100 is the code used to post and cancel
	 * that hide timer.
	 */
	private Handler mHandler;

	private RelativeLayout control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.baby_picbook_layout);
		messageid = getIntent().getStringExtra("messageid");
		setTitleShow(true, false);
		setTitleText(getIntent().getStringExtra("title"));
		initView();
		// Binding is asynchronous, so loading the book waits for onServiceConnected rather than
		// running here.
		bindService(new Intent(this, PlaySoundService.class), connect, BIND_AUTO_CREATE);
		imageLoader = ImageLoader.getInstance();
		// Placeholder drawables cover empty URIs, failures and loading; images are disk-cached,
		// scaled exactly and decoded as RGB_565 (2 bytes per pixel instead of 4), then faded in
		// over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.spinner_48_inner_2)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(connect);
		super.onDestroy();
	}

	/** 服务启动 */
	private ServiceConnection connect = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("player_dev", "------onServiceDisconnected-------->");
			unbindService(connect);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The null check means only the first connection registers the listener and starts
			// loading; a later connection keeps the old instance and does not reload.
			if (playService == null) {
				Log.i("player_dev", "------onServiceConnected-------->");
				playService = ((PlaySoundService.MyBinder) service).getInstance();
				playService.setStatus(statusListener);
				loadMessage(messageid);
			}
		}
	};
	/** 播放状态监听器 */
	private PlaySoundService.PlayStatus statusListener = new PlaySoundService.PlayStatus() {
		@Override
		public void onTime(int position, int total) {
			// Position is used directly as progress, in the same unit as the maximum set from
			// getTotal at STATUS_PRE_COMPLETE.
			seekBar.setProgress(position);
		}

		@Override
		public void onStatus(int state) {
			switch (state) {
			case PlaySoundService.STATUS_PRE:
				Log.i("player_dev", "-------STATUS_PRE------->");
				// Loading dialog shown while a clip prepares; it is dismissed at
				// STATUS_PRE_COMPLETE or by initMusic.
				base.showLoadingDialog("正在初始化音频...", true);
				break;
			case PlaySoundService.STATUS_PLAYING:
				Log.i("player_dev", "-------STATUS_PLAYING------->");
				if (playAndPause != null) {
					playAndPause.setBackgroundResource(R.drawable.baby_picbook_pause);
				}
				break;
			case PlaySoundService.STATUS_PAUSE:
				Log.i("player_dev", "-------STATUS_PAUSE------->");
				if (playAndPause != null) {
					playAndPause.setBackgroundResource(R.drawable.baby_picbook_play);
				}
				break;
			case PlaySoundService.STATUS_COMPLETE:
				// On completion it rewinds to 0 and shows the play icon, so the next tap replays
				// the clip from the start.
				if (playService != null) {
					playService.seekTo(0);
					playAndPause.setBackgroundResource(R.drawable.baby_picbook_play);
				}
				seekBar.setProgress(0);
				Log.i("player_dev", "-------STATUS_COMPLETE------->");
				break;
			case PlaySoundService.STATUS_PRE_COMPLETE:
				Log.i("player_dev", "-------STATUS_PRE_COMPLETE------->");
				// When a clip is ready, the controls appear and the seek bar maximum becomes the
				// clip length.
				base.hideLoadingDialog();
				showControl();
				seekBar.setMax(playService.getTotal());
				break;
			case PlaySoundService.STATUS_BUFFER:
				Log.i("player_dev", "-------STATUS_BUFFER------->");
				break;
			case PlaySoundService.STATUS_BUFFER_COMPLETE:
				Log.i("player_dev", "-------STATUS_BUFFER_COMPLETE------->");
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideControl();
				return false;
			}
		});
		control = (RelativeLayout) findViewById(R.id.baby_picbook_control);
		pager = (CustomViewPager) findViewById(R.id.baby_picbook_viewPager);
		playAndPause = (TextView) findViewById(R.id.baby_picbook_playandpause);
		seekBar = (SeekBar) findViewById(R.id.baby_picbook_seekbar);
		// Each tap first pauses background music, then toggles on status. The ready, paused,
		// complete and buffer-complete states call play, and the playing state calls pause. The
		// icon changes only if that call returns true, while preparing or buffering does nothing.
		// The hide timer is restarted even when the service is missing.
		playAndPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playService != null) {
					if (playService != null) {
						playService.pauseBgMusic();
					}
					int status = playService.getStatus();
					Log.i("player_dev", "-----status----->" + status);
					switch (status) {
					case PlaySoundService.STATUS_PRE_COMPLETE:
						if (playService.play()) {
							v.setBackgroundResource(R.drawable.baby_picbook_pause);
						}
						break;
					case PlaySoundService.STATUS_PLAYING:
						if (playService.pause()) {
							v.setBackgroundResource(R.drawable.baby_picbook_play);
						}
						break;
					case PlaySoundService.STATUS_PAUSE:
						if (playService.play()) {
							v.setBackgroundResource(R.drawable.baby_picbook_pause);
						}
						break;
					case PlaySoundService.STATUS_COMPLETE:
						if (playService.play()) {
							v.setBackgroundResource(R.drawable.baby_picbook_pause);
						}
						break;
					case PlaySoundService.STATUS_BUFFER_COMPLETE:
						if (playService.play()) {
							v.setBackgroundResource(R.drawable.baby_picbook_pause);
						}
						break;
					default:
						break;
					}
				} else {
					base.toast("音频尚未初始化");
				}
				showControlContinue();
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls from onTime also reach this listener with fromUser false;
				// seeking only on user drags avoids feeding progress updates back into seekTo.
				if (fromUser) {
					if (playService != null) {
						playService.pauseBgMusic();
						playService.seekTo(progress);
					}
				}
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Resets progress, pauses the current clip and prepares the new page's clip, then
				// records the page.
				seekBar.setProgress(0);
				playService.pause();
				initMusic(position);
				index = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch shows the controls and restarts the timer; returning false lets the
				// pager still handle the swipe.
				showControl();
				return false;
			}
		});
	}

	/**
	 * 绘本图片分页适配器
	 * 
	 */
	public class BabyBookAdapter extends PagerAdapter {
		/**
		 * Creates one full-size ImageView per page on demand and returns the view itself, which is
		 * why isViewFromObject compares by identity and destroyItem removes it directly.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(BabyPicBookActivity.this);
			showImage(image, position);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}
	}

	/**
	 * 通过ImageLoader显示图片绘本
	 * @param img 绘本图片
	 * @param index 图片位置
	 */
	private void showImage(ImageView img, int index) {
		// index must be within list; the image loads asynchronously into the view.
		BabyPicBookEntity entity = list.get(index);
		imageLoader.displayImage(entity.img, img, options);
	}

	/**
	 * 通过服务初始化音频--绘本越页时
	 * @param index
	 */
	private void initMusic(final int index) {
		// Needs a connected service and at least one page. A page with an empty url is skipped
		// silently and no clip is prepared. Otherwise it hides the controls at once, closes any
		// dialog, resets progress and asks the service to prepare the clip.
		if (playService != null) {
			if (list.size() > 0) {
				BabyPicBookEntity entity = list.get(index);
				if (!TextUtils.isEmpty(entity.url)) {
					mHandler.sendEmptyMessage(100);
					base.hideLoadingDialog();
					seekBar.setProgress(0);
					playService.initMusic(entity.url);
				}
			} else {
				base.toast("暂无任何音频资源");
			}
		} else {
			base.toast("播放服务连接异常");
		}
	}

	/**
	 * 显示控制器
	 */
	private void showControl() {
		// Cancels any pending hide, fades the bar in over 500 ms and schedules a hide after 5000
		// ms, so repeated touches keep pushing the hide back.
		mHandler.removeMessages(100);
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		control.setAnimation(animation);
		control.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(100, 1000 * 5);
	}

	/**
	 * 控制器持续显示
	 */
	private void showControlContinue() {
		// Restarts the same 5000 ms hide timer without the fade, for taps made while the bar is
		// already visible.
		mHandler.removeMessages(100);
		mHandler.sendEmptyMessageDelayed(100, 1000 * 5);
	}

	/**
	 * 隐藏控制器
	 */
	private void hideControl() {
		// Fades out over 500 ms and sets the bar to GONE, so it takes no layout space until shown
		// again.
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		control.setAnimation(animation);
		control.setVisibility(View.GONE);
	}

	/* 进入页面加载绘本信息 */
	private void loadMessage(String productid) {
		// Sends the id as messageid with type "0". Each picturebooks entry becomes a page whose
		// picture and mp3 URLs default to empty. If the array is absent, nothing is added and the
		// pager gets no adapter.
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("messageid", productid);
		map.put("type", "0");
		request.map = map;
		request.setUrl("getProductDetailApp.action");
		WebService service = new WebService(this, request, new WebService.CallBack() {
			public void success2(JSONObject result) {}
			public void success(JsonObject result) {

				bgMusic = GUtils.getString(result, "audio", "");
				JsonArray arr = GUtils.getAsJsonArray(result, "picturebooks");
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						JsonObject json = arr.get(i).getAsJsonObject();
						if (json != null) {
							BabyPicBookEntity entity = new BabyPicBookEntity();
							String picture = GUtils.getString(json, "picture", "");
							String mp3 = GUtils.getString(json, "mp3", "");
							entity.img = picture;
							entity.url = mp3;
							list.add(entity);
						}
					}

					if (playService != null && !TextUtils.isEmpty(bgMusic)) {
						playService.playBgMusic(bgMusic);
					}

					// Prepares the clip for index, which is 0 on the first load, before the
					// adapter is attached and page 0 is selected.
					initMusic(index);
					BabyBookAdapter adapter = new BabyBookAdapter();
					pager.setAdapter(adapter);
					pager.setCurrentItem(0, true);
				}
			}
			public void failure(String result) {}
		});
		service.startTask();
	}
}
