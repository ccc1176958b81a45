/*
 * Static helpers that build and show Android popups and dialogs: a bottom wheel picker that
 * returns the chosen entries through a callback, dropdown lists anchored under a view, a
 * pressed-state background with rounded corners and an optional border, generic popup and dialog
 * shells that callers fill in through callbacks, and a picture-source chooser. Each call builds
 * its own views and keeps no static state. The chooser starts either the camera or the album
 * screen for a result, so the calling activity gets the image in onActivityResult with request
 * code 2 for the camera and 1 for the album.
 */
package com.torrelia.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.core.activity.AlbumBrowseActivity;
import com.torrelia.core.adapter.MyWheelAdapter;
import com.torrelia.core.adapter.SpinnerAdapter;
import com.torrelia.core.entity.WheelEntity;
import com.torrelia.core.wheel.widget.WheelView;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	

	/**
	 * 滚轮弹出框
	 * 
	 * @param activity
	 * @param title
	 * @param date
	 * @param callBack
	 */
	public static void ShowWheelViewPop(final Activity activity, String title, final List<List<String>> date, final WhellCallBack callBack) {
		// Holds one WheelView for each non-empty inner list, in the same order, so the complete
		// handler can read the wheels back and match them to their data.
		final List<WheelView> wheelList = new ArrayList<WheelView>();
		// Filled only when complete is clicked, then passed whole to callBack.onSelected.
		final List<WheelEntity> result = new ArrayList<WheelEntity>();

		View v = LayoutInflater.from(activity).inflate(R.layout.wheel_view, null);
		final PopupWindow mPopWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Not focusable and not outside-touchable, so outside taps do not close it; the complete
		// handler is the dismiss path here.
		mPopWindow.setFocusable(false);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());

		LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin_wheel);

		for (int i = 0; i < date.size(); i++) {
			List<String> list = date.get(i);
			// Only non-empty lists get a wheel; an empty list adds nothing to the layout.
			if (list.size() > 0 && list != null) {
				WheelView mWheel = new WheelView(activity);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// Width share follows the character length of the first entry. A column whose
				// first item is "2024" gets twice the weight of one whose first item is "12".
				params.weight = list.get(0).length();
				mWheel.setLayoutParams(params);

				MyWheelAdapter mAdapter = new MyWheelAdapter(activity);
				mAdapter.setList(list);

				mWheel.setVisibleItems(5);
				mWheel.setViewAdapter(mAdapter);
				mWheel.setWheelBackground(R.drawable.wheel_bg_holo);
				mWheel.setWheelForeground(R.drawable.wheel_val_holo);
				mWheel.setShadowColor(0xF0F0F0, 0xF0F0F0, 0xF0F0F0);

				wheelList.add(mWheel);
				lin.addView(mWheel);
			}
		}

		TextView mTitle = (TextView) v.findViewById(R.id.title);
		TextView complete = (TextView) v.findViewById(R.id.complete);

		mTitle.setText(title);
		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null && date != null) {
					// w counts consumed wheels. For date = [[a,b],[],[x,y,z]] two wheels exist:
					// i=0 takes wheel 0, i=1 is skipped, and i=2 takes wheel 1.
					int w = 0;
					for (int i = 0; i < date.size(); i++) {
						// Wheels are paired in order with the non-empty date entries they were
						// built from, and empty entries are skipped.
						if (date.get(i).size() > 0 && wheelList.size() > w) {
							WheelView wheel = wheelList.get(w++);
							WheelEntity entity = new WheelEntity();
							// The wheel's current index is used as an index into the same list it
							// was built from, so src is the visible text.
							entity.position = wheel.getCurrentItem();
							entity.src = date.get(i).get(entity.position);
							result.add(entity);
						}
					}
					// If every list was empty, no entity is collected and the callback is skipped,
					// but the popup is still dismissed below.
					if (result.size()>0) {
						callBack.onSelected(result);
					}
					
				}
				mPopWindow.dismiss();
			}
		});
		// Shown full-width at the bottom of the activity's content view with zero offsets.
		View contentRoot = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		mPopWindow.showAtLocation(contentRoot, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 下拉框
	 * 
	 * @param context
	 * @param parent
	 * @param array
	 * @param width
	 * @param callBack
	 */
	@SuppressLint("InlinedApi")
	public static void ShowSpinnerView(Context context, View parent, List<String> array, int width, SpinnerCallBack callBack) {
		ListView listView = new ListView(context);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(p);
		listView.setScrollBarStyle(1);
		listView.setBackgroundColor(Color.parseColor("#f2f2f2"));

		// The popup is 20 pixels wider than the requested width.
		PopupWindow pop = new PopupWindow(listView, width + 20, LayoutParams.WRAP_CONTENT);
		// SpinnerCallBack.onclick takes the popup as an argument, so the adapter is given both the
		// callback and pop.
		SpinnerAdapter adapter = new SpinnerAdapter(context, callBack, pop);
		adapter.init(array);
		listView.setAdapter(adapter);
		// Focusable plus outside-touchable with a background lets an outside tap or the back key
		// dismiss the dropdown.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable());
		// dp2px(context, 0) gives a zero horizontal offset; the list opens 2 pixels below the
		// anchor.
		pop.showAsDropDown(parent, Utils.dp2px(context, 0), 2);
	}
	
	@SuppressLint("InlinedApi")
	public static void ShowSpinnerViewWithIcom(Context context, View parent,int width, SpinnerCallBack callBack) {
		// The caller supplies the adapter; if it returns null, the popup still shows, but with an
		// empty list.
		BaseAdapter adapter = callBack.initAdapter();
		ListView listView = new ListView(context);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(p);
		listView.setScrollBarStyle(1);
		listView.setBackgroundColor(Color.parseColor("#f2f2f2"));

		PopupWindow pop = new PopupWindow(listView, width + 20, LayoutParams.WRAP_CONTENT);
		if (adapter!=null) {
			listView.setAdapter(adapter);
		}
		
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.showAsDropDown(parent, Utils.dp2px(context, 0), 2);
	}

	/**
	 * 设置view的背景，可设置圆角和边框
	 * 
	 * @param context
	 * @param v
	 * @param conners
	 * @param strokeWidth
	 * @param pressedColor
	 * @param noPressedColor
	 * @param isSolid
	 */
	public static void setEdgeWithView(Context context, View v, float conners, float strokeWidth, String pressedColor, String noPressedColor, boolean isSolid) {
		// Corner radius and stroke width are given in dp and converted to pixels here.
		float radius = Utils.dp2px(context, conners);
		float stroke = Utils.dp2px(context, strokeWidth);
		// RoundRectShape takes an x and y radius for each of the four corners, so eight values are
		// needed.
		float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
		// Inner corners shrink by the stroke so the border stays even; a 10px radius with a 2px
		// stroke gives 8px inner corners.
		float[] innerRadii = { radius - stroke, radius - stroke, radius - stroke, radius - stroke, radius - stroke, radius - stroke, radius - stroke, radius - stroke };
		// These insets on all four sides cut out the middle, leaving a ring as wide as the stroke.
		RectF rectf = new RectF(stroke, stroke, stroke, stroke);
		// With no inset and no inner radii, RoundRectShape draws a fully filled rounded rectangle.
		if (isSolid) {
			innerRadii = null;
			rectf = null;
		}
		// Both drawables share one shape; each gets its own Paint for its color.
		RoundRectShape shape = new RoundRectShape(radii, rectf, innerRadii);
		ShapeDrawable drawable_press = new ShapeDrawable(shape);
		Paint p_press = drawable_press.getPaint();
		p_press.setColor(Color.parseColor(pressedColor));
		p_press.setStyle(Paint.Style.FILL);

		ShapeDrawable drawable_nopress = new ShapeDrawable(shape);
		Paint p_nopress = drawable_nopress.getPaint();
		p_nopress.setColor(Color.parseColor(noPressedColor));
		p_nopress.setStyle(Paint.Style.FILL);

		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so the empty state set must come last
		// as the fallback; pressed, focused and selected all share the pressed color.
		drawable.addState(new int[] { android.R.attr.state_pressed }, drawable_press);
		drawable.addState(new int[] { android.R.attr.state_focused }, drawable_press);
		drawable.addState(new int[] { android.R.attr.state_selected }, drawable_press);
		drawable.addState(new int[] {}, drawable_nopress);
		v.setBackgroundDrawable(drawable);
	}

	/**
	 * handle runs before the settings below, so those settings override focus, outside-touch or
	 * background changes made there. Positioning and showing are left to showPop.
	 */
	public static void showPopWindow(View inflaterView, int width, int height, int animationStyle, PopWindowCallBack callBck) {
		@SuppressWarnings("deprecation")
		PopupWindow pop = new PopupWindow(inflaterView, width, height, false);

		callBck.handle(inflaterView, pop);

		// -1 keeps the popup's default animation.
		if (animationStyle != -1) {
			pop.setAnimationStyle(animationStyle);
		}
		pop.setFocusable(true);
		// Lets fields inside the popup bring up the keyboard, with the window panned rather than
		// resized.
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());

		callBck.showPop(pop);
	}

	/**
	 * Full-screen focusable chooser that slides in from the bottom, with camera, album and cancel
	 * buttons; each button dismisses it first.
	 */
	public static void showPoptakePictrue(final Activity context, final CamearCaptrue captrue, final int max) {

		View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_pictrue, null);

		final PopupWindow popPicWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popPicWindow.setAnimationStyle(R.style.AnimBottom);
		popPicWindow.setFocusable(true);
		popPicWindow.setOutsideTouchable(true);
		popPicWindow.update();

		View contentRoot = context.getWindow().getDecorView().findViewById(android.R.id.content);
		popPicWindow.showAtLocation(contentRoot, Gravity.BOTTOM, 0, 0);

		Button takeCamearButton = (Button) contentView.findViewById(R.id.id_blog_take_carmae);
		Button takePhotoButton = (Button) contentView.findViewById(R.id.id_blog_take_photo);
		Button cancelButton = (Button) contentView.findViewById(R.id.id_blog_take_cancel);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popPicWindow.dismiss();

			}
		});

		takePhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popPicWindow.dismiss();
				startPhotoCaptrue(context, max);

			}
		});

		takeCamearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popPicWindow.dismiss();
				// 创建文件
				File tempFile = new File(ImageUtil.getFilePath(), ImageUtil.getPhotoFileName());
				startCamearCaptrue(context, tempFile);

				if (captrue != null) {
					captrue.onFileListener(tempFile);
				}
			}
		});

	}
	
	/**
	 * Same chooser as above, but isCanPhoto decides whether the camera button shows; GONE also
	 * removes its space from the layout.
	 */
	public static void showPoptakePictrue(final Activity context, final CamearCaptrue captrue, final int max,boolean isCanPhoto) {
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_pictrue, null);
		
		final PopupWindow popPicWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		popPicWindow.setAnimationStyle(R.style.AnimBottom);
		popPicWindow.setFocusable(true);
		popPicWindow.setOutsideTouchable(true);
		popPicWindow.update();
		
		View contentRoot = context.getWindow().getDecorView().findViewById(android.R.id.content);
		popPicWindow.showAtLocation(contentRoot, Gravity.BOTTOM, 0, 0);
		
		Button takeCamearButton = (Button) contentView.findViewById(R.id.id_blog_take_carmae);
		Button takePhotoButton = (Button) contentView.findViewById(R.id.id_blog_take_photo);
		Button cancelButton = (Button) contentView.findViewById(R.id.id_blog_take_cancel);
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPicWindow.dismiss();
				
			}
		});
		
		takePhotoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPicWindow.dismiss();
				startPhotoCaptrue(context, max);
				
			}
		});
		
		if (isCanPhoto) {
			takeCamearButton.setVisibility(View.VISIBLE);
			takeCamearButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					popPicWindow.dismiss();
					// 创建文件
					File tempFile = new File(ImageUtil.getFilePath(), ImageUtil.getPhotoFileName());
					startCamearCaptrue(context, tempFile);

					if (captrue != null) {
						captrue.onFileListener(tempFile);
					}
				}
			});
		}else {
			takeCamearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips the chooser and opens the album screen directly.
	 */
	public static void showPoptakePictrue(final Activity context, final int max) {
		startPhotoCaptrue(context, max);

	}

	/**
	 * 拍照
	 * @param context
	 * @param file
	 */
	private static void startCamearCaptrue(Activity context, File file) {
		
		// The camera is started only when external storage is mounted; otherwise a short toast is
		// shown and no activity starts.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true);// 自动对焦
			intent.putExtra("fullScreen", false);// 全屏
			intent.putExtra("showActionIcons", false);
			// EXTRA_OUTPUT makes the camera app write the full image to this file; the result
			// comes back with request code 2.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			context.startActivityForResult(intent, 2);
		} else {
			Toast.makeText(context, "请插入sdcard卡", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 选择图册
	 * @param context
	 * @param max
	 */
	private static void startPhotoCaptrue(Activity context, int max) {
		Intent intent = new Intent(context, AlbumBrowseActivity.class);
		// The album screen reads the selection limit from the "max" extra; its result comes back
		// with request code 1.
		intent.putExtra("max", max);
		context.startActivityForResult(intent, 1);
	}

	public static void showDialogWindow(Context context, View inflaterView, int width, int height, DialogCallBack callBack) {

		// The content view is configured by the caller before the dialog is built around it.
		callBack.handle(inflaterView);
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(inflaterView);
		// The size is applied only when both width and height are non-zero; otherwise the dialog
		// style and content decide it.
		if (width != 0 && height != 0) {
			dialog.getWindow().setLayout(width, height);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * handle is called before the popup is configured, and showPop after; only showPop should
	 * display it.
	 */
	public static interface PopWindowCallBack {
		public void handle(View inflaterView, PopupWindow pop);

		public void showPop(PopupWindow pop);
	}

	public static interface DialogCallBack {
		public void handle(View InflaterView);
	}

	public static interface CamearCaptrue {
		public void onFileListener(File file);
	}

	public static interface WhellCallBack {
		public void onSelected(List<WheelEntity> dates);
	}
	
	public static interface SpinnerCallBack{
		public void onclick(String key, int position, PopupWindow popwindow);
		
		/**
		 * Used only by ShowSpinnerViewWithIcom; ShowSpinnerView builds its own SpinnerAdapter.
		 */
		public BaseAdapter initAdapter();
	}
}
