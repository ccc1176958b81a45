package com.torrelia.core.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.IconAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.ClassBlog;
import com.torrelia.core.entity.IconEntity;
import com.torrelia.core.entity.Interaction;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.PhotoModleEntity;
import com.torrelia.core.entity.UpdateEntity;
import com.torrelia.core.entity.ViewEntity;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.service.UploadQueueService;
import com.torrelia.core.service.UserService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.BadgeUtil;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.CustomViewPager;
import com.torrelia.core.view.MyImageView;
import com.torrelia.core.view.PopButton;
import com.torrelia.core.view.RedPointImageView;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.core.view.ShadeImageView;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * BaseContentActivity.java <br/>
 * 类描述：首页基类
 */
@SuppressLint("InflateParams")
public abstract class BaseContentActivity extends BaseActivity {

	public MyImageView integration_adbar_icon;
	public RedPointImageView headRoundImage;
	public RatingBar child_ratingbar;
	public TextView child_comments;
	public ShadeImageView headImage;
	public CustomViewPager mViewPager;
	public ViewPagerAdapter adapter;
	public List<List<IconEntity>> iconList = new ArrayList<List<IconEntity>>();
	public FrameLayout first_framelayout_bar;
	public LinearLayout main_biaoxian;
	public ScrollView scrollView;
	public RelativeLayout mClassBlog_rela;
	public RoundImageView blog_icon;
	public TextView mClassBlog_to;
	public TextView mClassBlog_content;
	public TextView mClassBlog_time;
	public ImageView mClassBlog_blogimg;
	public RelativeLayout mInteraction_rela;
	public TextView mInteraction_to;
	public TextView mInteraction_content;
	public TextView mInteraction_time;
	public View point_1;
	public View point_2;
	public View point_3;
	public String teacherTel;
	public PopButton popButton;
	public WebService task;
	public boolean isNewMessage = false;
	public boolean isImageAnimation = true;
	public boolean isRuning = false;
	public Interaction mInteraction;
	public ClassBlog mClassBlog;
	public int currentIndex = 0;
	public int screenWidth;
	public UpdateEntity entity;
	public MyImageView jingcaituijian_image;
	public TextView jingcaituijian_content;
	public TextView jingcaituijian_more;
	public String url;
	public String blog;
	public String jpushlog;
	public String messagelog;
	public static final int COMMETENTS = 256;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		initView();
		reUploadPhotoTask();
	}

	/**
	 * 重新生成上传任务
	 */
	private void reUploadPhotoTask() {
		List<PhotoModleEntity> back = new Select().from(PhotoModleEntity.class).where("isDelete=0").execute();
		if (back != null && back.size() > 0) {
			for (int i = 0; i < back.size(); i++) {
				PhotoModleEntity enti = back.get(i);
				if (enti.isPayComplete == 1) {
					if (!MyApplication.getInstance().paramsServiceRuning
							&& (enti.status == 4 || enti.status == 1
									|| enti.status == 2)) {
						MyApplication.getInstance().setCurrentModel(enti);
						MyApplication.getInstance().getCurrentModel().status = 1;
						ActiveAndroid.execSQL("update PhotoModleEntity set status=? where timeid=?;", new String[] { "1",
								MyApplication.getInstance().getCurrentModel().timeid + "" });
						Intent uploadintent = new Intent(this, UploadQueueService.class);
						uploadintent.putExtra("taskComplete", true);
						startService(uploadintent);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (task != null) {
			task.cancleTask();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popButton != null) {
			popButton.suoLayout();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BadgeUtil.resetBadgeCount(this);
		pre.setBadgeCount(0);
		if (!MyApplication.isShowAding) {
			if (MyApplication.isFirstload) {
				loadFirstMessage(true, true);
			} else {
				loadFirstMessage(true, false);
			}
		}
	}

	/**
	 * 向上滚
	 * @param scrollView
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void SmoothScroll(final ScrollView scrollView) {
		if (scrollView != null) {
			//实例化ValueAnimator对象,并设置属性 
			ValueAnimator anmi = ValueAnimator.ofInt(0, Utils.dp2px(this, 100));
			anmi.setDuration(1500);
			anmi.start();
			anmi.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				/** 
				 * animation为每次产生的值 
				 */
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();

					scrollView.scrollTo(0, value);

				}
			});
		}
	}

	public void initView() {

		headRoundImage = (RedPointImageView) findViewById(R.id.main_roundImage);

		jingcaituijian_content = (TextView) findViewById(R.id.jingcaituijian_content);
		jingcaituijian_image = (MyImageView) findViewById(R.id.jingcaituijian_image);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().widthPixels * 5 / 9);
		jingcaituijian_image.setLayoutParams(params);
		jingcaituijian_more = (TextView) findViewById(R.id.jingcaituijian_more);
		jingcaituijian_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseContentActivity.this, MarvellousListActivity.class);
				startActivity(intent);
			}
		});
		jingcaituijian_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseContentActivity.this, MarvellousActivity.class);
				if (!TextUtils.isEmpty(url)) {
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					base.toast("暂无内容！");
				}
			}
		});
		jingcaituijian_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseContentActivity.this, MarvellousActivity.class);
				if (!TextUtils.isEmpty(url)) {
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					base.toast("暂无内容！");
				}
			}
		});
		child_ratingbar = (RatingBar) findViewById(R.id.child_starts);
		child_comments = (TextView) findViewById(R.id.child_comments);
		first_framelayout_bar = (FrameLayout) findViewById(R.id.first_framelayout_bar);
		integration_adbar_icon = (MyImageView) findViewById(R.id.integration_adbar_icon);
		first_framelayout_bar.setVisibility(View.VISIBLE);
		integration_adbar_icon.setVisibility(View.GONE);

		mClassBlog_rela = (RelativeLayout) findViewById(R.id.mClassBlog);
		blog_icon = (RoundImageView) findViewById(R.id.mClassBlog_image);
		mClassBlog_to = (TextView) findViewById(R.id.mClassBlog_to);
		mClassBlog_content = (TextView) findViewById(R.id.mClassBlog_content);
		mClassBlog_time = (TextView) findViewById(R.id.mClassBlog_time);
		mClassBlog_blogimg = (ImageView) findViewById(R.id.mClassBlog_blogimg);

		mInteraction_rela = (RelativeLayout) findViewById(R.id.mInteraction);
		mInteraction_to = (TextView) findViewById(R.id.mInteraction_to);
		mInteraction_content = (TextView) findViewById(R.id.mInteraction_content);
		mInteraction_time = (TextView) findViewById(R.id.mInteraction_time);

		main_biaoxian = (LinearLayout) findViewById(R.id.main_biaoxian);
		scrollView = (ScrollView) findViewById(R.id.my_srcoll);
		popButton = (PopButton) findViewById(R.id.main_popbutton);

		point_1 = findViewById(R.id.point_1);
		point_2 = findViewById(R.id.point_2);
		point_3 = findViewById(R.id.point_3);
		headImage = (ShadeImageView) findViewById(R.id.main_shade_iamgeview);
		UserService user = new UserService(this);
		ResultUser result = user.queryLoaclUserinfo(pre.getUser().getUserid());
		headImage.setName(result.schoolname);
		WindowManager manger = this.getWindowManager();
		Display display = manger.getDefaultDisplay();
		screenWidth = display.getWidth();

		if (!pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
			initViewPager(null);
		}

		main_biaoxian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
					Intent intent = new Intent(BaseContentActivity.this, HandbookClassListActivity.class);
					intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.PERFORMANCE);
					startActivity(intent);
				} else if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
					Intent intent = new Intent(BaseContentActivity.this, BabyBiaoXianActivity.class);
					startActivity(intent);
				} else if (pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
					Intent intent = new Intent(BaseContentActivity.this, InsertBiaoXianAcitivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 初始化PopButton布局
	 */
	public void initPopButton(PopButton popButton, String image, boolean isNewMessage) {
		List<ViewEntity> viewList = new ArrayList<ViewEntity>();
		viewList.addAll(initPopButtonList(teacherTel, isNewMessage));
		popButton.initView(viewList, image, Utils.dp2px(this, 50), Utils.dp2px(this, 50), isNewMessage);
	}

	/**
	 * 添加PopButton的按钮控件
	 * @param viewList 添加到的的列表
	 * @param imageRes 添加的图片
	 * @param angle 弹出夹角
	 * @param duration 动画执行时长
	 * @param length 弹出距离
	 * @param isNewMessage 是否有新信息
	 * @param listener 监听事件
	 */
	public void addPopButton(List<ViewEntity> viewList, int imageRes, int angle, int duration, int length, boolean isNewMessage,
			View.OnClickListener listener) {
		if (viewList != null) {
			ViewEntity entity = new ViewEntity();
			RedPointImageView v = new RedPointImageView(this);
			if (isNewMessage) {
				v.setShowPoint(true);
			} else {
				v.setShowPoint(false);
			}
			v.getImg().setImageResource(imageRes);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dp2px(this, 50), Utils.dp2px(this, 50));
			params.gravity = Gravity.CENTER;
			v.setLayoutParams(params);
			if (listener != null) {
				v.setOnClickListener(listener);
			}
			entity.v = v;
			entity.angle = angle;
			entity.duration = duration;
			entity.length = length;
			viewList.add(entity);
		}
	}

	/**
	 * 分页指示点
	 */
	public void switchPoint(int type) {
		switch (type) {
		case 0:
			point_1.setBackgroundResource(R.drawable.point_blue);
			point_2.setBackgroundResource(R.drawable.point_white);
			point_3.setBackgroundResource(R.drawable.point_white);
			break;
		case 1:
			point_2.setBackgroundResource(R.drawable.point_blue);
			point_1.setBackgroundResource(R.drawable.point_white);
			point_3.setBackgroundResource(R.drawable.point_white);
			break;
		case 2:
			point_3.setBackgroundResource(R.drawable.point_blue);
			point_1.setBackgroundResource(R.drawable.point_white);
			point_2.setBackgroundResource(R.drawable.point_white);
			break;
		}
	}

	public void buildIconList(JsonArray array) {
		List<List<IconEntity>> viewPagerList = getViewPagerList(array);
		if (viewPagerList != null) {
			iconList.clear();
			iconList.addAll(viewPagerList);
			findKey(blog, jpushlog, messagelog);
			if (viewPagerList.size() == 1) {
				point_1.setVisibility(View.VISIBLE);
				point_2.setVisibility(View.GONE);
				point_3.setVisibility(View.GONE);
			} else if (viewPagerList.size() == 2) {
				point_1.setVisibility(View.VISIBLE);
				point_2.setVisibility(View.VISIBLE);
				point_3.setVisibility(View.GONE);
			} else if (viewPagerList.size() == 3) {
				point_1.setVisibility(View.VISIBLE);
				point_2.setVisibility(View.VISIBLE);
				point_3.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setIconToList(List<IconEntity> list, String key, String name, int icon, BuildIntent build) {
		IconEntity entity = new IconEntity();
		entity.name = name;
		entity.key = key;
		entity.icon = icon;
		if (build != null) {
			Intent intent = new Intent();
			entity.intent = build.onBuild(intent, this);
		}
		list.add(entity);
	}

	public abstract List<List<IconEntity>> getViewPagerList(JsonArray array);

	public void initViewPager(final JsonArray array) {
		mViewPager = (CustomViewPager) findViewById(R.id.main_viewpager);
		buildIconList(array);
		if (iconList.size() > 0) {
			adapter = new ViewPagerAdapter();
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(currentIndex);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentIndex = position;
					switchPoint(currentIndex);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return iconList.size();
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
			List<IconEntity> list = iconList.get(position);

			GridView gridView = new GridView(BaseContentActivity.this);
			gridView.setCacheColorHint(Color.parseColor("#00ffffff"));
			gridView.setSelector(new ColorDrawable(0));
			gridView.setHorizontalSpacing(Utils.dp2px(BaseContentActivity.this, 15));
			gridView.setVerticalSpacing(Utils.dp2px(BaseContentActivity.this, 10));
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			IconAdapter mAdapter = new IconAdapter(BaseContentActivity.this, R.layout.icon_grid_item, list);
			gridView.setAdapter(mAdapter);
			container.addView(gridView);

			return gridView;
		}
	}

	private ColumnInfo calculateColumnWidthAndCountInRow(int screenWidth,
			int width, int padding) {
		ColumnInfo colInfo = new ColumnInfo();
		int space = (screenWidth % width);
		int colCount;
		if (space == 0) {
			//刚好能被整除
			colCount = screenWidth / width;
		} else {
			if (space >= width / 2) {
				//舍弃法
				colCount = screenWidth / width;
				width += (width - space) / colCount;
			} else {
				//进位法
				colCount = screenWidth / width + 1;
				width -= space / colCount;
			}
		}
		colInfo.countInRow = colCount;
		colInfo.width = width - (colCount + 1) * padding / colCount;
		return colInfo;
	}

	private void checkVersion() {
		if (MyApplication.info != null && !MyApplication.isShowVersionDialog && !isFinishing()) {
			entity = base.MyAlerDialogtip(MyApplication.info.info.content, MyApplication.info.info.url, MyApplication.info.info.isupgrade);
		} else {
			addIntegral("1");
		}
	}

	private void addIntegral(String type) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("type", type);
		request.map = map;
		request.isShowDialog = false;
		request.setUrl("integralApp.action");

		WebService service = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(final JsonObject result) {
				if (MyApplication.info == null && !isFinishing()) {
					String src = GUtils.getString(result, "describe", "");
					base.showIntegralDialog(src);
				}
			}

			@Override
			public void failure(String result) {

			}
		});
		service.startTask();
	}

	private void loadFirstMessage(final boolean isAnimation, boolean isShowDialog) {

		isRuning = true;
		popButton.setEnable(false);
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.setUrl("getHomePageApp.action");
		request.isShowDialog = isShowDialog;
		task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(final JsonObject result) {
				if (MyApplication.isFirstload) {
					checkVersion();
				}
				isRuning = false;
				popButton.setEnable(true);
				String schoolimage = GUtils.getString(result, "schoolimage", "");
				final JsonObject interaction = GUtils.getAsJsonObject(result, "interaction");
				final JsonObject classblog = GUtils.getAsJsonObject(result, "classblog");
				final JsonObject todayperformance = GUtils.getAsJsonObject(result, "todayperformance");
				final JsonObject user = GUtils.getAsJsonObject(result, "user");
				final JsonObject marvellous = GUtils.getAsJsonObject(result, "marvellous");
				JsonArray menu = GUtils.getAsJsonArray(result, "menu");
				if (menu != null) {
					BaseContentActivity.this.initViewPager(menu);
					switchPoint(currentIndex);
				}
				/*****
				 * 校园轮播图加载标题
				 */
				if (!TextUtils.isEmpty(schoolimage) && BaseContentActivity.this.isImageAnimation) {
					headImage.setCallBack(new MyImageView.CallBack() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							isImageAnimation = false;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					}, new ShadeImageView.FinishCallBack() {
						@Override
						public void onFinish(boolean istrue) {
							if (istrue) {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										popButton.setVisibility(View.VISIBLE);
										popButton.setEnable(true);
									}
								}, 100);

							} else {
								popButton.setVisibility(View.INVISIBLE);
								popButton.setEnable(false);
							}
						}
					});
					headImage.showImage(schoolimage);
				}
				if (marvellous != null) {
					/*****
					 * 精彩瞬间加载标题
					 */
					String messageid = GUtils.getString(marvellous, "messageid", "");
					String content = GUtils.getString(marvellous, "content", "");
					String detail = GUtils.getString(marvellous, "detail", "");
					String image = GUtils.getString(marvellous, "image", "");
					url = content;
					jingcaituijian_content.setText(detail);
					jingcaituijian_image.setImageView(image, MyImageView.small);
				}

				if (user != null) {
					String icon = GUtils.getString(user, "icon", "");
					String tel = GUtils.getString(user, "tel", "");
					final String newmessage = GUtils.getString(user, "newmessage", "");
					teacherTel = tel;
					if (!TextUtils.isEmpty(newmessage)) {
						if (newmessage.equals("1")) {
							isNewMessage = true;
						} else {
							isNewMessage = false;
						}
					}
					if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
						if (MyApplication.isFirstload && !MyApplication.isShowAding) {
							headRoundImage.setVisibility(View.INVISIBLE);
							if (isAnimation) {
								initPopButton(popButton, icon, isNewMessage);
							} else {
								popButton.setNewMessage(isNewMessage);
							}
						}
					} else {
						popButton.setVisibility(View.INVISIBLE);
						headRoundImage.setVisibility(View.VISIBLE);
						headRoundImage.setEdge(true);
						ImageUtil.Showbitmap(icon, headRoundImage.getImg());
						if (!TextUtils.isEmpty(newmessage)) {
							if (newmessage.equals("1")) {
								headRoundImage.setShowPoint(true);
							} else {
								headRoundImage.setShowPoint(false);
							}
						} else {
							headRoundImage.setShowPoint(false);
						}
						headRoundImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(BaseContentActivity.this, CommentsListActivity.class);
								startActivityForResult(intent, COMMETENTS);
							}
						});
					}
				}
				if (todayperformance != null) {
					/*****
					 * 对学生评论内容的星级评价
					 */
					String score = GUtils.getString(todayperformance, "score", "");
					String comment = GUtils.getString(todayperformance, "comment", "");
					if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
						if (!TextUtils.isEmpty(score)) {
							child_ratingbar.setVisibility(View.VISIBLE);
							child_ratingbar.setRating(Float.parseFloat(score));
						}
					} else {
						child_ratingbar.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(comment)) {
						child_comments.setText(comment);
					} else {
						child_comments.setText("");
					}
				}
				mInteraction = null;
				mClassBlog = null;
				if (interaction != null) {
					/*****
					 * 家长学校班级互动互动
					 */
					mInteraction = new Interaction();
					String messageid = GUtils.getString(interaction, "messageid", "");
					String date = GUtils.getString(interaction, "date", "");
					String name = GUtils.getString(interaction, "name", "");
					String text = GUtils.getString(interaction, "text", "");

					mInteraction.messageid = messageid;
					mInteraction.date = date;
					mInteraction.name = name;
					mInteraction.text = text;
				} else {

					if (classblog != null) {
						/*****
						 * 班级博客
						 */
						mClassBlog = new ClassBlog();
						String messageid = GUtils.getString(classblog, "messageid", "");
						String date = GUtils.getString(classblog, "date", "");
						String name = GUtils.getString(classblog, "name", "");
						String text = GUtils.getString(classblog, "text", "");
						String icon = GUtils.getString(classblog, "icon", "");

						JsonArray images = GUtils.getAsJsonArray(classblog, "images");
						JsonArray miniature = GUtils.getAsJsonArray(classblog, "miniature");

						mClassBlog.images.clear();
						mClassBlog.miniature.clear();
						int i = 0;
						if (images != null) {
							for (i = 0; i < images.size(); i++) {
								JsonElement element = images.get(i);
								String img = element.getAsString();
								mClassBlog.images.add(img);
							}
						}
						if (miniature != null) {
							for (i = 0; i < miniature.size(); i++) {
								JsonElement element = miniature.get(i);
								String mini = element.getAsString();
								mClassBlog.miniature.add(mini);
							}
						}
						mClassBlog.messageid = messageid;
						mClassBlog.date = date;
						mClassBlog.name = name;
						mClassBlog.text = text;
						mClassBlog.icon = icon;
					}
				}
				showFirstMessage(mInteraction, mClassBlog);
					
					switRoleType(new RoleTypeCallBack() {
						@Override
						public void onTeacher(RoleType roletype) {
						}

						@Override
						public void onPatriarch(RoleType roletype) {
							loadUnreadNumberTask();
						}

						@Override
						public void onDean(RoleType roletype) {
						}
					});
				MyApplication.isFirstload = false;
			}

			@Override
			public void failure(String result) {
				isRuning = false;
				base.toast(result);
				iconList.clear();
				initViewPager(null);
			}

		});
		task.startTask();
	}

	/*****
	 * 首页顶栏推荐消息
	 */
	public void showFirstMessage(Interaction mInteractio, ClassBlog mClassBlog) {

		if (!TextUtils.isEmpty(MyApplication.bitmap2)) {
			first_framelayout_bar.setVisibility(View.GONE);
			integration_adbar_icon.setVisibility(View.VISIBLE);
			integration_adbar_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});
			if (!TextUtils.isEmpty(MyApplication.bitmap2)) {
				integration_adbar_icon.setImageView(MyApplication.bitmap2, MyImageView.small);
			}
		} else {
			first_framelayout_bar.setVisibility(View.GONE);
			integration_adbar_icon.setVisibility(View.GONE);
		}
	}

	public abstract void onAdClick();

	public abstract void interactionTo(Activity activity);

	public abstract List<ViewEntity> initPopButtonList(String teacherTel, boolean isNewMessage);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadSuccess(Intent intent) {
		super.loadSuccess(intent);
		if (intent != null) {
			if (intent.getAction().equals("FIRSTLOAD")) {
				loadFirstMessage(true, true);
			} else if (intent.getAction().equals("UPDATE")) {
				long num = intent.getLongExtra("NUM", 0L);
				if (num == 99) {
					num = 100;
				}
				if (entity != null && entity.progressbar_num != null) {
					entity.progressbar_num.setText(num + "%");
				}
				if (entity != null && entity.progressbar_updown != null) {
					entity.progressbar_updown.setProgress((int) num);
				}
			} else if (intent.getAction().equals("UPCOMPLETE")) {
				File f = new File(intent.getStringExtra("updateDir"), intent.getStringExtra("apkname"));
				Uri uri = Uri.fromFile(f);
				final Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				if (entity != null && entity.okButton != null) {
					entity.okButton.setClickable(true);
					entity.okButton.setText("安装");
					entity.okButton.setTextColor(0xFF00C1EE);
					entity.okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(installIntent);
						}
					});
				}
			}
		}
	}

	public void loadUnreadNumberTask() {
		loadDateFromNet("getUnreadNumberApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> map) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				blog = GUtils.getString(result, "blog", "0");
				jpushlog = GUtils.getString(result, "jpushlog", "0");
				messagelog = GUtils.getString(result, "messagelog", "0");
				findKey(blog, jpushlog, messagelog);
				if (iconList.size() > 0) {
					adapter = new ViewPagerAdapter();
					mViewPager.setAdapter(adapter);
					mViewPager.setCurrentItem(currentIndex);
					mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							currentIndex = position;
							switchPoint(currentIndex);
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
				}
			}

			@Override
			public void failure(String result) {
			}

		});
	}

	public void findKey(String blog, String jpushlog, String messagelog) {
		if (iconList.size() > 0) {
			List<IconEntity> list = iconList.get(0);
			for (int i = 0; i < list.size(); i++) {
				IconEntity entity = list.get(i);
				if (!TextUtils.isEmpty(entity.key)) {
					if (entity.key.equals("50001")) {
						if (!TextUtils.isEmpty(blog)) {
							entity.num = blog;
						}
					} else if (entity.key.equals("50002")) {
						if (!TextUtils.isEmpty(jpushlog)) {
							entity.num = jpushlog;
						}
					} else if (entity.key.equals("50005")) {
						if (!TextUtils.isEmpty(messagelog)) {
							entity.num = messagelog;
						}
					}
				}
			}
		}
	}

	class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}
}
