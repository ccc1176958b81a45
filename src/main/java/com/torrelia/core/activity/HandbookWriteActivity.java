/*
 * Screen for writing a handbook comment in one of two modes picked by an intent extra: a parent
 * reply to a message, or a teacher's weekly comment with a star rating and a week chosen from a
 * grid of 24. Both modes share one picture picker: camera or album images are compressed, queued
 * as paths in Bimp.drr, decoded into Bimp.bmp on a background thread by GridAdapter.loading, and
 * shown in a grid whose last cell adds another picture. Submitting posts the text and the image
 * count through WebService. On success the returned messageid is passed to uploadPicTask, which
 * hands the saved image files to the upload service, and the activity then finishes. The flags
 * isAdding and isRunning, together with MyApplication.isUpload, block picking or sending while
 * decoding or a request is in progress.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.MyBaseAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.service.UserService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.CalendarUtil;
import com.torrelia.core.utils.FileUtils;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.NoScrollGridView;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 写评论
 */
public class HandbookWriteActivity extends BaseTitleActivity {

	/**
	 * Key of the int extra read in onCreate. Its value selects the layout and the init routine; a
	 * missing extra means parent mode.
	 */
	public static final String WRITETYPE = "WRITETYPE";// 区分老师还是家长评论
	public static final int WRITETYPE_PAR = 1;// 家长评论
	public static final int WRITETYPE_TEA = 2;// 老师评论

	/**
	 * 评论类型:1家长评论 2老师评论
	 */
	public int writetype = WRITETYPE_PAR;

	/**
	 * Updated by the rating bar listener. Zero means nothing has been rated yet, and the teacher
	 * submit refuses to send.
	 */
	private float ratingNum;// 评分的分数

	private EditText input;// 说两句评论
	private RatingBar rating;// 几颗星

	/**
	 * Filled with 1..24 by loadDate before it is handed to the week adapter.
	 */
	private List<Integer> dayList = new ArrayList<Integer>();// 存入可选的周数
	private HandbookCommentsGridViewAdapter adapter;// 选周的适配器

	private GridView gridView;// 选周的gridview
	private WebService task;// webservice

	private RoundImageView icon;// 头像图片
	private TextView name, className;// 姓名 班级
	private TextView year;// 年份和学期
	private Button submit;// 提交按钮

	private GridAdapter picAdapter;// 图片适配器
	private NoScrollGridView picGrid;// 图片列表

	private RoundImageView icon_par;// 家长写评论头像图片
	private TextView name_par, className_par;// 家长写评论姓名 班级
	private EditText input_par;// 说两句评论
	private Button submit_par;// 提交按钮
	private NoScrollGridView picGrid_par;// 家长写评论图片列表

	private PopupWindow popPicWindow = null;// 图片上传选择框
	private File tempFile = null;// 照相返回的文件

	/**
	 * One-based week picked in the grid, used only to highlight the cell. Zero matches no cell, so
	 * nothing is highlighted at first.
	 */
	private int currentWeek = 0;// 当前选中的周
	/**
	 * Weeks returned by getAlreadyCommentApp.action. The week adapter greys these out.
	 */
	private List<Integer> haveWeek = new ArrayList<Integer>();// 存入已经评论的周

	private String studentname;// 学生的名字
	private String studenticon;// 学生的头像

	/**
	 * Paths handed to the upload service. uploadPicTask appends one entry for each queued picture.
	 */
	private List<String> picFileList = new ArrayList<String>();// 选择图片路径的ArrayList
	private int curPicNum = 0;// 当前选择图片的数量
	/**
	 * Set to true by the decoding thread for its whole run and cleared when it ends. The popup's
	 * cancel button also clears it. While it is true, picking and submitting are refused.
	 */
	private boolean isAdding = false;// 是否正在加载图片
	/**
	 * Set just before a submit request and cleared in its success or failure callback, so repeated
	 * taps cannot start a second request.
	 */
	private boolean isRunning = false;// 是否正在提交
	/**
	 * Holds the same value as currentWeek. Submit checks that it is non-zero and sends (int) week
	 * as the cyde parameter.
	 */
	private float week;// 用户选择的第几周
	/**
	 * Width and height passed to the thumbnail helper in setPicToView.
	 */
	private static final int THUMB_SIZE = 60;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives WRITETYPE_PAR. Any value other than 1 or 2 leaves the screen with
		// no content view and no init.
		writetype = getIntent().getIntExtra(WRITETYPE, WRITETYPE_PAR);
		studentname = getIntent().getStringExtra("studentname");
		studenticon = getIntent().getStringExtra("icon");
		getIntent().getStringExtra("studentid");
		// Runs before either grid adapter is built, and those adapters take their contents from
		// Bimp.bmp and Bimp.drr.
		Bimp.clearData();
		switch (writetype) {
		case WRITETYPE_PAR:
			initConetntView(R.layout.handbook_write_par_comments);
			this.setTitleShow(true, false);
			this.setTitleText(getString(R.string.handbook_title_write_comment_name));
			initView_par();
			break;
		case WRITETYPE_TEA:
			initConetntView(R.layout.handbook_write_tea_comments);
			this.setTitleShow(true, false);
			this.setTitleText(getString(R.string.handbook_title_write_comment_name));
			initView_tea();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideInputMethod();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		// On returning from the camera or album, onActivityResult runs before onResume. The path
		// it queued in Bimp.drr is decoded here. picAdapter is null only when neither mode was set
		// up.
		if (picAdapter != null) {
			picAdapter.update();
		}
		super.onResume();
	}

	/**
	 * 初始化家长评论页面
	 */
	private void initView_par() {
		icon_par = (RoundImageView) findViewById(R.id.handbook_write_par_comments_icon);
		name_par = (TextView) findViewById(R.id.handbook_write_par_comments_title);
		className_par = (TextView) findViewById(R.id.handbook_write_par_comments_content);
		input_par = (EditText) findViewById(R.id.handbook_write_par_comments_input);// 说两句评论
		submit_par = (Button) findViewById(R.id.handbook_write_par_comments_ok);

		picGrid_par = (NoScrollGridView) findViewById(R.id.handbook_write_comments_pic_par);
		picGrid_par.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picAdapter = new GridAdapter(this);
		picAdapter.update();
		picGrid_par.setAdapter(picAdapter);
		picGrid_par.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell opens the picker, and only while below
				// pictrue_max_num; taps on existing thumbnails do nothing. For example, with 2
				// bitmaps decoded, position 2 is the add cell.
				if (isAdding) {
					base.toast("暂时不可以添加！");
				} else {
					if (position < MyApplication.pictrue_max_num) {
						if (position >= 0) {
							int imgsize = Bimp.bmp.size();
							if (position == imgsize) {
								if (position < MyApplication.pictrue_max_num) {
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
									dlgPoptakePictrueShow(R.id.handbook_write_comments_pic_par);
								}
							}
						}
					}
				}
			}
		});
		UserService userService = new UserService(getApplicationContext());
		// The logged-in user's local record supplies the avatar, name and class shown in the
		// parent header.
		ResultUser user = userService.queryLoaclUserinfo(pre.getUser().getUserid());
		ImageUtil.Showbitmap(user.icon, icon_par);
		name_par.setText(user.name);
		// Html.fromHtml renders the class name in a coloured font after the "来自：" label.
		String src = "来自：<font color='#336699'>" + user.classname + "</font>";
		className_par.setText(Html.fromHtml(src));

		submit_par.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputText = input_par.getText().toString();
				if (TextUtils.isEmpty(inputText)) {
					base.toast("评论为空，不可以提交！");
					return;
				} else {
					// The messageid from the launching intent identifies the entry being replied
					// to. The image count is the number of queued paths in Bimp.drr, sent as a
					// string.
					submitPar(getIntent().getStringExtra("messageid"), inputText, Bimp.drr.size() + "");
				}
			}
		});
	}

	/**
	 * 初始化老师评论页面
	 */
	private void initView_tea() {
		icon = (RoundImageView) findViewById(R.id.handbook_write_comments_icon);
		name = (TextView) findViewById(R.id.handbook_write_comments_title);
		className = (TextView) findViewById(R.id.handbook_write_comments_class);
		year = (TextView) findViewById(R.id.handbook_write_tea_comments_year);
		input = (EditText) findViewById(R.id.handbook_write_comments_input);// 说两句评论
		rating = (RatingBar) findViewById(R.id.handbook_write_comments_starts);// 几颗星
		submit = (Button) findViewById(R.id.handbook_write_comments_ok);

		picGrid = (NoScrollGridView) findViewById(R.id.handbook_write_comments_pic);
		picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picAdapter = new GridAdapter(this);
		picAdapter.update();
		picGrid.setAdapter(picAdapter);
		picGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isAdding) {
					base.toast("暂时不可以添加！");
				} else {

					if (position < MyApplication.pictrue_max_num) {
						if (position >= 0) {
							int imgsize = Bimp.bmp.size();
							if (position == imgsize) {
								if (position < MyApplication.pictrue_max_num) {
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
									dlgPoptakePictrueShow(R.id.handbook_write_comments_pic);
								}
							}
						}
					}
				}
			}
		});

		// Shows the year and term label worked out by getYear.
		year.setText(getYear());
		UserService userService = new UserService(getApplicationContext());
		ResultUser user = userService.queryLoaclUserinfo(pre.getUser().getUserid());
		// Teacher mode shows the student passed in the intent, but the class name of the logged-in
		// user.
		ImageUtil.Showbitmap(studenticon, icon);
		name.setText(studentname);
		String src = "来自：<font color='#336699'>" + user.classname + "</font>";
		className.setText(Html.fromHtml(src));
		rating.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ratingNum = rating;
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputText = input.getText().toString();
				if (TextUtils.isEmpty(inputText)) {
					base.toast("评论为空，不可以提交！");
					return;
				}
				if (ratingNum == 0) {
					base.toast("评分之后才可以提交哦！");
					return;
				}
				// A week of zero means no grid cell has been tapped yet.
				if (week == 0) {
					base.toast("可以告诉我评价哪周吗？");
					return;
				}
				// begin and end are this week's Monday and the current day, both taken from
				// CalendarUtil and reformatted by tansData. The week picked in the grid is sent
				// separately as cyde.
				CalendarUtil util = new CalendarUtil();
				submitTask(inputText, Bimp.drr.size() + "", (int) week + "", tansData(util.getMondayOFWeek()),
						tansData(util.getCurrentWeekday()), ratingNum + "");
			}
		});
		gridView = (GridView) findViewById(R.id.handbook_write_tea_comments_gridview);
		adapter = new HandbookCommentsGridViewAdapter();
		// loadDate must fill dayList before adapter.init, or the grid would open empty.
		loadDate();
		adapter.init(dayList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions start at 0 and weeks at 1, so position 0 is week 1. The refresh
				// redraws the grid so the newly picked cell is styled.
				currentWeek = (position + 1);
				week = (position + 1);
				adapter.notifyDataSetChanged();
			}
		});
		// Fetches the already-commented weeks asynchronously. The grid is refreshed when they
		// arrive.
		load();
	}

	/**
	 * 向服务器提交数据
	 */
	private void submitTask(String text, String imagessum, String cyde, String begin, String end, String rating) {
		// Refuses to send while pictures are still being decoded, because the image count and the
		// upload list come from Bimp.drr.
		if (isAdding) {
			base.toast("添加完图片之后才可以发送！");
			return;
		}

		// MyApplication.isUpload is a shared flag; while it is set, no new submit starts.
		if (isRunning || MyApplication.isUpload) {
			base.toast("不可以连续发送！");
			return;
		} else {
			isRunning = true;
		}
		String studentid = getIntent().getStringExtra("studentid");
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		// For the parent role, the student id comes from the logged-in user's business id rather
		// than from the intent extra.
		if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
			studentid = pre.getUser().getBusinessid();
		}

		map.put("studentid", studentid);
		map.put("text", text);
		map.put("imagessum", imagessum);
		map.put("cyde", cyde);
		map.put("begin", begin);
		map.put("end", end);
		map.put("rating", rating);

		request.map = map;
		request.setUrl("addJournalCommentApp.action");
		// The task field is reassigned for each request, so it always refers to the most recent
		// one.
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// The messageid inside the "info" object keys the image upload, with type 5 for a
				// teacher comment. The activity finishes whether or not "info" is present.
				JsonObject json = GUtils.getAsJsonObject(result, "info");
				if (json != null) {
					String messageid = GUtils.getString(json, "messageid", "");
					if (!TextUtils.isEmpty(messageid)) {

					}
					uploadPicTask(messageid, 5);
				}
				isRunning = false;
				HandbookWriteActivity.this.finish();
			}

			@Override
			public void failure(String result) {
				// Clearing the flag lets the user tap submit again after the error message is
				// shown.
				isRunning = false;
				base.toast(result);
			}
		});
		task.setDialogMessage("正在提交...");
		task.startTask();
	}

	/**
	 * 加载可选的周数 1-24
	 */
	private void loadDate() {
		for (int i = 0; i < 24; i++) {
			int dayNumber = i + 1;
			dayList.add(dayNumber);
		}
	}

	/**
	 * 查询当前学期和年份
	 * 
	 * @return
	 */
	private String getYear() {
		// A month value from 2 to 7 gives 上半学期 and anything else gives 下半学期. For example, 3 ends
		// the label in 上半学期, while 1 or 8 end it in 下半学期.
		int year = CalendarUtil.getYear();
		int month = CalendarUtil.getMonth();
		String src = year + "年";
		if (month > 1 && month <= 7) {
			src += "上半学期";
		} else {
			src += "下半学期";
		}
		return src;
	}

	/**
	 * 加载数据 需要的参数 id 哪个宝贝的ID 返回 成功 已经评论的周{1,2,3}
	 */
	private void load() {
		String studentid = getIntent().getStringExtra("studentid");
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
			studentid = pre.getUser().getBusinessid();
		}
		map.put("studentid", studentid);
		request.map = map;
		request.setUrl("getAlreadyCommentApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// Each entry of the "info" array is read as a string and parsed to an int week
				// number, then the week grid is redrawn.
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						String index = arr.get(i).getAsString();
						int temp = Integer.parseInt(index);
						haveWeek.add(temp);
					}

					adapter.notifyDataSetChanged();
				} else {
					return;
				}
			}

			@Override
			public void failure(String result) {

			}
		});
		task.startTask();

	}

	/**
	 * 向服务器提交数据(家长)
	 */
	private void submitPar(String messageid, String text, String imagessum) {
		if (isAdding) {
			base.toast("添加完图片之后才可以发送！");
			return;
		}

		if (isRunning || MyApplication.isUpload) {
			base.toast("不可以连续发送！");
			return;
		} else {
			isRunning = true;
		}
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("messageid", messageid);
		map.put("text", text);
		map.put("imagessum", imagessum);
		request.map = map;
		request.setUrl("addJournalReplyApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// The "submitPar" broadcast is sent only when no pictures are queued. With
				// pictures, the upload follows instead.
				if (Bimp.drr.size() == 0) {
					sendBroadcast(new Intent("submitPar"));
				}
				JsonObject json = GUtils.getAsJsonObject(result, "info");
				if (json != null) {
					String messageid = GUtils.getString(json, "messageid", "");
					if (!TextUtils.isEmpty(messageid)) {

					}
					// Type 6 marks a parent reply, while submitTask uses 5 for a teacher comment.
					uploadPicTask(messageid, 6);
				}
				isRunning = false;
				HandbookWriteActivity.this.finish();
			}

			@Override
			public void failure(String result) {
				isRunning = false;
				base.toast(result);
			}
		});
		task.setDialogMessage("正在提交...");
		task.startTask();

	}

	/**
	 * 转换时间
	 * 
	 * @param data
	 */
	private String tansData(String data) {
		// Turns a date of the form Y年M月D日 into Y-M-D by dropping 日 and replacing 年 and 月 with
		// hyphens.
		return data.replace("日", "").replace("年", "-").replace("月", "-");
	}

	/**
	 * 相册和照相选择弹窗
	 */
	@SuppressLint({ "InlinedApi", "InflateParams" })
	@SuppressWarnings("deprecation")
	private void dlgPoptakePictrueShow(int resId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.popwindow_pictrue, null);
		// Full-screen, focusable popup anchored to the bottom of the picture grid whose id is
		// passed in; each mode passes its own grid id.
		popPicWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// 设置弹窗出现和退出的效果
		popPicWindow.setAnimationStyle(R.style.AnimBottom);
		popPicWindow.setFocusable(true);
		popPicWindow.setOutsideTouchable(true);
		popPicWindow.update();
		popPicWindow.showAtLocation((View) findViewById(resId), Gravity.BOTTOM, 0, 0);
		Button takeCamearButton = (Button) contentView.findViewById(R.id.id_blog_take_carmae);
		Button takePhotoButton = (Button) contentView.findViewById(R.id.id_blog_take_photo);
		Button cancelButton = (Button) contentView.findViewById(R.id.id_blog_take_cancel);
		// One listener handles all three buttons and tells them apart by view id.
		cancelButton.setOnClickListener(onUploadPhotoOnClickListener);
		takePhotoButton.setOnClickListener(onUploadPhotoOnClickListener);
		takeCamearButton.setOnClickListener(onUploadPhotoOnClickListener);
	}

	/**
	 * 弹出框上面的按钮点击事件
	 */
	private final OnClickListener onUploadPhotoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.id_blog_take_carmae) {
				// Every branch dismisses the popup and drops the reference. Only cancel clears
				// isAdding, because the other two go on to add a picture.
				popPicWindow.dismiss();
				popPicWindow = null;
				startCamearCaptrue();
			} else if (id == R.id.id_blog_take_photo) {
				popPicWindow.dismiss();
				popPicWindow = null;
				startPhotoCaptrue();
			} else if (id == R.id.id_blog_take_cancel) {
				popPicWindow.dismiss();
				popPicWindow = null;
				isAdding = false;
			}
		}
	};

	/**
	 * 打开照相机
	 */
	private void startCamearCaptrue() {
		// The camera writes to a file under ImageUtil.getFilePath(), so mounted external storage
		// is required. tempFile is kept so that onActivityResult can read the shot from it rather
		// than from the returned intent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			tempFile = new File(ImageUtil.getFilePath(), ImageUtil.getPhotoFileName());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			// Request code 2 is handled by the camera branch of onActivityResult.
			startActivityForResult(intent, 2);
		} else {
			base.toast("请插入SD卡");
		}
	}

	/**
	 * 打开相册
	 */
	private void startPhotoCaptrue() {
		Intent intent = new Intent(this, AlbumBrowseActivity.class);
		// Request code 1 is handled by the album branch, which resolves the returned Uri to a file
		// path.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that are not OK, such as a cancelled capture, skip both branches and also skip
		// the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 1:
				if (data != null) {
					picAdapter.notifyDataSetChanged();
					Uri uri = data.getData();
					String pathPhoto = getAbsoluteImagePath(uri);// 获得图片的本地路径
					File file = new File(pathPhoto);
					if (StringUtils.isNotBlank(pathPhoto) && file.exists()) {
						// Album picks are compressed to fit 720x1080. Like camera shots, they are
						// queued in Bimp.drr and decoded by picAdapter.update() in onResume.
						pathPhoto = ImageUtil.CompressPictrue(pathPhoto, 720, 1080);
						Bimp.drr.add(pathPhoto);
					} else {
						isAdding = false;
					}
				}
				break;
			case 2:
				if (tempFile != null) {
					String pathCamera = tempFile.getPath();
					// The camera shot is compressed to fit 720x1080 and queued only if the file
					// was actually written. Otherwise the adding flag is cleared.
					if (StringUtils.isNotBlank(pathCamera) && new File(pathCamera).exists()) {
						pathCamera = ImageUtil.CompressPictrue(tempFile.getPath(), 720, 1080);
						Bimp.drr.add(pathCamera);
					} else {
						isAdding = false;
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 设置缩略图
	 * 
	 * @param path
	 */
	@SuppressLint("NewApi")
	private void setPicToView(String path) {
		// Records the path in picFileList, and counts it in curPicNum only when the thumbnail
		// helper returns a bitmap.
		if (!Utils.StringIsEmpty(path)) {
			picFileList.add(path);
			Bitmap bitmap = ImageUtil.getImageThumbnail(path, THUMB_SIZE, THUMB_SIZE);
			if (bitmap != null) {
				curPicNum += 1;
				int maxPicNum = MyApplication.pictrue_max_num;
			}
		}
	}

	/**
	 * Collects the upload paths from the queued pictures and starts the upload service. The type
	 * tells the server whether messageid is a teacher comment (5) or a parent reply (6). When
	 * decoding is still running, nothing is uploaded.
	 */
	private void uploadPicTask(String messageid, int type) {
		if (isAdding) {
			base.toast("添加完图片之后才可以发送！");
			return;
		}

		if (MyApplication.isUpload) {
			base.toast("不可以连续发送哦！");
			return;
		}

		for (int i = 0; i < Bimp.drr.size(); i++) {

			// Keeps the file name between the last "/" and the last "." of the queued path. For
			// example, ".../IMG_1.jpg" gives "IMG_1", which becomes FileUtils.SDPATH +
			// "IMG_1.JPEG". This is the same base name that loading passed to
			// FileUtils.saveBitmap.
			String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));

			picFileList.add(FileUtils.SDPATH + Str + ".JPEG");
		}
		LinkedHashMap<String, String> map_pic = new LinkedHashMap<String, String>();
		// Upload parameters are the user id, the device IMEI, the type and the messageid. The
		// service starts only if at least one path was collected.
		map_pic.put("userid", pre.getUser().getUserid());
		map_pic.put("imei", pre.getPhoneImei());
		map_pic.put("type", type + "");
		map_pic.put("messageid", messageid);
		if ((picFileList != null) && (picFileList.size() > 0)) {
			Utils.startUploadService(this, "uploadImageApp.action", map_pic, (ArrayList<String>) picFileList, 0);
		}
	}

	private void hideInputMethod() {
		// getCurrentFocus is null when no view has focus, and in that case there is no window
		// token to hide the keyboard from.
		InputMethodManager manger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 图片适配器
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// One cell per decoded bitmap plus one trailing add cell. For example, 3 bitmaps give
			// 4 cells.
			return (Bimp.bmp.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_image_row, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.id_bolg_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last cell shows the add icon. It is hidden once the bitmap count reaches
			// pictrue_max_num; for example, with a limit of 9 and 9 bitmaps, the cell at position
			// 9 is GONE.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.addpic));
				if (position == MyApplication.pictrue_max_num) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		/**
		 * Handler() binds to the looper of the thread that builds the adapter, which here is the
		 * UI thread. The decoding thread sends what=1 through it so the grid refreshes on that
		 * thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					picAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Decodes every path in Bimp.drr from index Bimp.max onward, on a background thread.
		 * Bimp.max is the count already decoded, so each path is processed once, and Bimp.bmp and
		 * Bimp.drr stay index-aligned. If decoding throws IOException, that path (and its bitmap,
		 * if added) is removed so the loop moves on to the next one.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// The flag stays true for the whole loop, so picking and submitting wait until
					// every queued path is handled.
					isAdding = true;
					while (true) {
						if (Bimp.max < Bimp.drr.size()) {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// If revitionImageSize throws, bmp is still the size of max. If
								// saveBitmap throws, one extra bitmap sits at index max and is
								// removed here, keeping the two lists aligned.
								if (Bimp.bmp.size() > Bimp.max) {
									Bimp.bmp.remove(Bimp.max);
								}
								Bimp.drr.remove(Bimp.max);
							}
						} else {
							// Once the queue is drained, a final refresh is sent before the thread
							// clears isAdding.
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
					}
					isAdding = false;
				}
			}).start();
		}
	}

	/**
	 * 选周的适配器
	 */
	public class HandbookCommentsGridViewAdapter extends MyBaseAdapter<Integer> {

		@SuppressLint("InflateParams")
		@Override
		public View ininView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated for every call. The cell's value is the week number
			// taken from dayList.
			int date = this.getDataItem(position);
			View view = LayoutInflater.from(HandbookWriteActivity.this).inflate(
					R.layout.handbook_write_comments_gridview_item, null);
			TextView num = (TextView) view.findViewById(R.id.handbook_write_comments_gridview_num);
			// Weeks that already have a comment stay grey even when selected. Selecting one shows
			// a warning toast when the grid redraws.
			if (haveWeek.contains(date)) {
				if (date == currentWeek) {
					base.toast("已经评价过，不可以再次评价！");
					num.setBackgroundColor(Color.parseColor("#cccccc"));
					num.setTextColor(Color.WHITE);
				} else {
					num.setBackgroundColor(Color.parseColor("#cccccc"));
					num.setTextColor(Color.WHITE);
				}
			} else {
				// A week without a comment is red when selected and white with dark text
				// otherwise.
				if (date == currentWeek) {
					num.setBackgroundColor(Color.parseColor("#ff3e45"));
					num.setTextColor(Color.WHITE);
				} else {
					num.setBackgroundColor(Color.WHITE);
					num.setTextColor(Color.parseColor("#1a1a1a"));
				}
			}
			num.setText(date + "");
			return view;
		}
	}
}
