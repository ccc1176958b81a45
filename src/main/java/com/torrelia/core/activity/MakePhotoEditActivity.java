/*
 * Lets the user fill a multi-page photo album from a server template and keeps it saved locally.
 * Pages live in the shared list MyApplication.uploadDadte: each MakePhotoEntity is a page and its
 * photoList holds BitmapEntity slots. onCreate either fetches the template (mode NOMAL, saving new
 * rows) or reads saved rows (mode DB), then shows one JazzyViewPager page per entry through
 * GrowthAdapter and getView. Tapping a slot records parentPosition and index and opens the picture
 * picker. Picked files come back one at a time through Bimp.drr in onResume, or as a batch through
 * loadSuccess. Each file is compressed, broadcast for upload, written into its slot and the
 * database, and the completed-page count is refreshed; submit needs every page complete, while
 * back saves slot geometry and marks the model status 4.
 */
package com.torrelia.core.activity;

import static com.torrelia.core.application.MyApplication.uploadDadte;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.dialog.LoadBitmapDialog;
import com.torrelia.core.emoji.InputWindow;
import com.torrelia.core.entity.BitmapEntity;
import com.torrelia.core.entity.MakePhotoEntity;
import com.torrelia.core.photoselector.ImageItem;
import com.torrelia.core.service.UploadQueueService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.L;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.JazzyViewPager;
import com.torrelia.core.view.MyImageView;
import com.torrelia.core.view.OutlineContainer;
import com.torrelia.core.view.PhotoModelView;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shared state ties the steps together: parentPosition and index name the target page and slot,
 * and while a single compression runs (complazeing) new page or slot choices wait in temp2 and
 * temp.
 */
public class MakePhotoEditActivity extends BaseTitleActivity implements View.OnClickListener {

	/**
	 * Values of the "mode" intent extra: NOMAL fetches the template and saves new rows, DB loads
	 * saved rows; onCreate sends every value other than NOMAL down the saved-rows path.
	 */
	public final static int NOMAL = 1;
	public final static int DB = 2;

	private GrowthAdapter mGrowthAdapter;
	private JazzyViewPager pager;
	private InputWindow input;
	/**
	 * With a mode other than NOMAL or DB, initDB returns null, so onCreate falls back to the
	 * template and switches mode to NOMAL.
	 */
	private int mode = 0;
	private TextView first_page_icon;
	private TextView pre_page_icon;
	private TextView first_page_num;
	private TextView next_page_icon;
	private TextView last_page_icon;
	/**
	 * Slot index inside page parentPosition that the next picked picture fills.
	 */
	private int index = 0;
	private TextView indexTextView;// 已完成页数
	/**
	 * Page index that picked pictures and text edits apply to; it follows the selected page except
	 * while a compression is running.
	 */
	private int parentPosition = 0;// 父节点
	/**
	 * Count of pages whose slots all have a bitmappath, recomputed by frashCompleteFromPath after
	 * each fill and compared with the page count on submit.
	 */
	private int completeNum = 0;// 已完成页数
	private Bitmap alphabitmap;
	private int currentPager = 0;// 当前选中页
	/**
	 * width and height hold the measured size of the last laid-out PhotoModelView and stay 0 until
	 * a page's template image has loaded; compression callbacks recompute slot positions and write
	 * to the database only when both are above 0.
	 */
	private int width;
	private int height;
	/**
	 * Running count of template slots with non-negative corners; it becomes the model's
	 * maxPhotoNum, and at 0 the pager is never given an adapter.
	 */
	private int tasknum = 0;// 任务数
	/**
	 * Count of template pages that carry an image array; pages without one count as complete in
	 * the template-load tally.
	 */
	private int num = 0;
	private TextView pay_img;
	private LoadBitmapDialog dialog;
	private File photoFile;

	/**
	 * Binds the navigation controls and the pager; swiping stays off until data is loaded, and the
	 * page listener keeps currentPager and parentPosition in step with the shown page.
	 */
	private void initView() {
		indexTextView = (TextView) findViewById(R.id.growth_diary_make_photo_index);
		first_page_icon = (TextView) findViewById(R.id.first_page_icon);
		pre_page_icon = (TextView) findViewById(R.id.pre_page_icon);
		first_page_num = (TextView) findViewById(R.id.first_page_num);
		next_page_icon = (TextView) findViewById(R.id.next_page_icon);
		last_page_icon = (TextView) findViewById(R.id.last_page_icon);
		pay_img = (TextView) findViewById(R.id.pay_img);
		first_page_icon.setOnClickListener(this);
		pre_page_icon.setOnClickListener(this);
		next_page_icon.setOnClickListener(this);
		last_page_icon.setOnClickListener(this);
		pager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		// onCreate's saved-data path and a successful template load turn scrolling back on.
		pager.setScrollable(false);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// For example, position 2 of a 10-page album shows "3/10".
				first_page_num.setText((position + 1) + "/" + uploadDadte.size());
				currentPager = position;
				// A running compression callback still reads parentPosition, so the new page waits
				// in temp2 and is applied when that callback ends.
				if (complazeing) {
					temp2 = currentPager;
				} else {
					parentPosition = currentPager;
				}
				indexTextView.setTextColor(0xff8ee448);
				indexTextView.setText("已完成" + completeNum + "页");

				if (currentPager == uploadDadte.size() - 1) {
					base.toast("已经是最后一页了哦！");
				}
				// The text input callback writes to uploadDadte.get(parentPosition), so the window
				// is closed whenever the page changes.
				input.dismiss();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		indexTextView = (TextView) findViewById(R.id.growth_diary_make_photo_index);

	}

	/**
	 * Same steps as the back key in onKeyDown: open MyDesignActivity, and if the current model is
	 * not paid (isPayComplete != 1), set status 4 in memory and in its row, send the islive=false
	 * broadcast and save slot geometry, then finish.
	 */
	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		base.toast("已经将你制作的图片存入本地！");
		Intent i = new Intent(MakePhotoEditActivity.this, MyDesignActivity.class);
		startActivity(i);
		if (MyApplication.getInstance().getCurrentModel() != null && MyApplication.getInstance().getCurrentModel().isPayComplete != 1) {// “待支付”状态
			MyApplication.getInstance().getCurrentModel().status = 4;
			// The row is matched by the model's timeid, so the in-memory model and its stored row
			// stay equal.
			ActiveAndroid.execSQL("update PhotoModleEntity set status=? where timeid=?;", new String[] { "4", String.valueOf(MyApplication.getInstance().getCurrentModel().timeid) });
			// 保存进数据库
			Intent in = new Intent("action.upload.params");
			// Sent on the same action string that startUploadTask uses, but with only islive=false
			// and no upload path.
			in.putExtra("islive", false);
			sendBroadcast(in);
			saveTodb();
		}
		finish();
	}

	/**
	 * Geometry is saved before the check, so it is stored whether or not the pay screen opens; for
	 * example, with 10 pages and 7 complete the label turns red and reads "还有3页未完成！".
	 */
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		saveTodb();
		if (completeNum == uploadDadte.size()) {
			Intent intent = new Intent(this, GrowthDiaryMakePayActivity.class);
			startActivity(intent);
		} else {
			indexTextView.setTextColor(0xffee4040);
			indexTextView.setText("还有" + (uploadDadte.size() - completeNum) + "页未完成！");
		}
	}

	private List<View> pagerList = new ArrayList<View>();

	/**
	 * One page per uploadDadte entry; each view is registered with the pager by position so
	 * destroyItem can find it again.
	 */
	public class GrowthAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return uploadDadte.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// When the pager hands over an OutlineContainer, its first child is the view that
			// instantiateItem returned.
			if (arg0 instanceof OutlineContainer) {
				return ((OutlineContainer) arg0).getChildAt(0) == arg1;
			} else {
				return arg0 == arg1;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up through the pager by position rather than taken from the
			// object argument.
			container.removeView(pager.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getView(uploadDadte.get(position), position);
			// The tag holds the page position, which the second branch of getItemPosition reads.
			v.setTag(position);
			pager.setObjectForPosition(v, position);
			container.addView(v);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// The flag is set to true right before the test, so every page reports POSITION_NONE
			// and is rebuilt on each notifyDataSetChanged, whatever value batch compression
			// stored.
			isfreshAll = true;
			if (isfreshAll) {
				return POSITION_NONE;
			} else {
				View v = (View) object;
				int viewindex = (Integer) v.getTag();
				if (viewindex == currentPager) {
					return POSITION_NONE;
				} else {
					return POSITION_UNCHANGED;
				}
			}
		}
	}

	/**
	 * Builds a slot from template corner points; its timeid, taken from the current time in
	 * milliseconds, is the key that later raw SQL updates match on.
	 */
	public BitmapEntity getEntity(int left, int top, int right, int bottom, int i, int parentI, MakePhotoEntity parent) {
		BitmapEntity entity = new BitmapEntity();
		entity.left = left;
		entity.top = top;
		entity.right = right;
		entity.bottom = bottom;
		entity.indexid = i;
		entity.parentIndex = parentI;
		entity.parenttimeid = parent.timeid;
		entity.timeid = System.currentTimeMillis();

		return entity;
	}

	/**
	 * Sets the effect and then attaches the adapter; it is called only after uploadDadte is
	 * filled, so getCount reflects the loaded pages.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		pager.setTransitionEffect(effect);
		pager.setAdapter(mGrowthAdapter);
	}

	/**
	 * First and last jump straight to the ends, while previous and next are bounded;
	 * onPageSelected then updates currentPager and the counters.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.first_page_icon) {// 首页
			pager.setCurrentItem(0, true);
		} else if (arg0.getId() == R.id.pre_page_icon) {// 上一页
			if (currentPager > 0) {
				int crrent = currentPager - 1;
				pager.setCurrentItem(crrent, true);
			}
		} else if (arg0.getId() == R.id.next_page_icon) {// 下一页
			// For example, on the last page of 10 (currentPager 9), next does nothing.
			if (currentPager < uploadDadte.size() - 1) {
				int crrent = currentPager + 1;
				pager.setCurrentItem(crrent, true);
			}
		} else if (arg0.getId() == R.id.last_page_icon) {// 末页
			pager.setCurrentItem(uploadDadte.size() - 1, true);
		}
	}

	/**
	 * Both sizes go to ImageUtil.AsyncCompressPictrue: the display copy is decoded here, and the
	 * upload copy's path is broadcast to the upload service.
	 */
	private static final int SHOWSIZE = 550;// 显示图片大小
	private static final int UPLOADSIZE = 512;// 上传图片大小
	/**
	 * -1 means no buffered choice; otherwise they hold a slot (temp) or page (temp2) chosen while
	 * complazeing was true.
	 */
	private int temp = -1, temp2 = -1;
	private boolean complazeing = false;
	private boolean isfreshAll = false;

	/**
	 * Single-picture path used from onResume: complazeing is set first so taps and page changes
	 * are buffered while the asynchronous compression runs and the callback fills
	 * parentPosition/index.
	 */
	private void compressPictureFromSdcard(String path) {
		complazeing = true;
		ImageUtil.AsyncCompressPictrue(this, path, UPLOADSIZE, SHOWSIZE, new ImageUtil.AsyncCompressPictrue() {

			@Override
			public void onCallBack(String uploadPath, String showPath) {
				// An emptied list is reloaded from the database, which initDB does only in DB
				// mode.
				if (uploadDadte.size() == 0) {
					initDB();
				}
				// The upload broadcast goes out before the range check, so the upload is queued
				// even if the slot cannot be filled.
				startUploadTask(uploadPath, parentPosition, index);
				Bitmap bitmap = BitmapFactory.decodeFile(showPath);
				if (parentPosition >= 0 && uploadDadte != null && uploadDadte.size() > parentPosition && uploadDadte.get(parentPosition).photoList != null) {
					currentBitmap = uploadDadte.get(parentPosition).photoList.get(index);
					if (currentBitmap != null && index >= 0) {
						currentBitmap.bitmappath = showPath;
						currentBitmap.bitmap = bitmap;
						if (width > 0 && height > 0) {
							// Recomputes the slot's placement from the measured page size; the new
							// bitmappath is stored in its row only inside this branch, so it is
							// not persisted before any page has been measured.
							uploadDadte.get(parentPosition).init(width, height, index);// 计算位置初始化
							ActiveAndroid.execSQL("update BitmapEntity set bitmappath=?,parentIndex=?,indexid=? where timeid=?", new String[] { currentBitmap.bitmappath, String.valueOf(parentPosition), String.valueOf(index), String.valueOf(uploadDadte.get(parentPosition).photoList.get(index).timeid) });
						}
						// Counted from paths, so the page just completed is included right away.
						completeNum = frashCompleteFromPath();
						indexTextView.setTextColor(0xff8ee448);
						indexTextView.setText("已完成" + completeNum + "页");
					}
					pager.getAdapter().notifyDataSetChanged();
					// complazeing is cleared only inside the page check, so a result for an
					// out-of-range page leaves it set and later page or slot changes keep going
					// to temp and temp2.
					complazeing = false;
					// Buffered taps are applied only after complazeing is cleared, so the next
					// pick targets them.
					if (temp != -1) {
						index = temp;
						temp = -1;
					}
					if (temp2 != -1) {
						parentPosition = temp2;
						temp2 = -1;
					}
				}
			}
		});
	}

	/**
	 * Places pathList[cousor] into slot (parentid, indexid); each callback finds the next slot
	 * with nextPosition and calls this method again with cousor+1, so the pictures are compressed
	 * one after another, never at the same time.
	 */
	private void compressPictureFromSdcardWithNoUi(final int parentid, final int indexid, final List<String> pathList, final int cousor) {// 根据指定坐标压缩图片
		if (cousor < pathList.size()) {// 此索引应该是逐增长的数
			dialog.show();
			// For example, cousor 2 of 5 paths gives progress 60 and the label "3/5".
			int progress = (cousor + 1) * 100 / pathList.size();
			dialog.getParogress().setProgress(progress);
			dialog.getNum().setText((cousor + 1) + "/" + pathList.size());
			final int size = compressSize(parentid, indexid);
			final int target = size != 0 ? size : UPLOADSIZE;
			// A size of 0 means the slot rect is not measured yet, so the single-pick upload
			// size is used instead.
			if (target != 0) {
				ImageUtil.AsyncCompressPictrue(this, pathList.get(cousor), target, SHOWSIZE, new ImageUtil.AsyncCompressPictrue() {

					@Override
					public void onCallBack(String uploadPath, String showPath) {
						// An empty page list stops the chain at this picture.
						if (uploadDadte.size() == 0) {
							return;
						}
						startUploadTask(uploadPath, parentid, indexid);
						Bitmap bitmap = BitmapFactory.decodeFile(showPath);
						// A page outside the list fails this test, so a picture aimed at it is
						// compressed and sent to upload but never stored in a slot.
						if (parentid >= 0 && uploadDadte != null && uploadDadte.size() > parentid && uploadDadte.get(parentid).photoList != null) {
							currentBitmap = uploadDadte.get(parentid).photoList.get(indexid);
							if (currentBitmap != null && indexid >= 0) {
								currentBitmap.bitmappath = showPath;
								currentBitmap.bitmap = bitmap;
								if (width > 0 && height > 0) {
									uploadDadte.get(parentid).init(width, height, indexid);// 计算位置初始化
									ActiveAndroid.execSQL("update BitmapEntity set bitmappath=?,parentIndex=?,indexid=? where timeid=?", new String[] { currentBitmap.bitmappath, String.valueOf(parentid), String.valueOf(indexid), String.valueOf(uploadDadte.get(parentid).photoList.get(indexid).timeid) });
								}
								completeNum = frashCompleteFromPath();

								// The target moves to the last filled slot, so a later tap or
								// single pick continues from there.
								parentPosition = parentid;
								index = indexid;
								// For example, after the last slot (2) of a 3-slot page, the next
								// target is slot 0 of the next page that has slots.
								int pp[] = nextPosition(parentid, indexid);
								L.i("---parentPosition-->" + parentPosition + "--index--->" + index + "--cousor--->" + cousor + " ---pp[0]-->" + pp[0] + " --pp[0]-->" + pp[1]);
								// The chain stops once no later page has slots ({-1,-1}); any
								// paths left over are not placed.
								if (pp[0] != -1 && pp[1] != -1 && cousor < pathList.size()) {
									compressPictureFromSdcardWithNoUi(pp[0], pp[1], pathList, cousor + 1);
								} else {
									dialog.dismiss();
									if (pathList.size() > 5) {
										isfreshAll = true;
									} else {
										isfreshAll = false;
									}
									pager.getAdapter().notifyDataSetChanged();
								}
							}
						}
					}
				});
			}
		} else {
			// Reached once cousor passes the end of pathList; loadSuccess starts the chain only
			// with non-empty lists.
			dialog.dismiss();
			if (pathList.size() > 5) {
				isfreshAll = true;
			} else {
				isfreshAll = false;
			}
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Copies the fields of entity onto an existing target so the slot object in the page list
	 * stays the same; bitmap comes from the argument, and switchBitmap passes null, so swapped
	 * slots keep bitmappath but no decoded bitmap.
	 */
	public BitmapEntity copyPhotoModelBitmapEntity(BitmapEntity photobitmapentity, BitmapEntity entity,Bitmap bitmap) {
		photobitmapentity.timeid = entity.timeid;
		photobitmapentity.parenttimeid = entity.parenttimeid;
		photobitmapentity.screenDistence = entity.screenDistence;
		photobitmapentity.messageid = entity.messageid;
		photobitmapentity.bitmappath = entity.bitmappath;
		photobitmapentity.bitmap = bitmap;
		photobitmapentity.left = entity.left;
		photobitmapentity.top = entity.top;
		photobitmapentity.right = entity.right;
		photobitmapentity.bottom = entity.bottom;
		photobitmapentity.matrix = entity.matrix;
		photobitmapentity.isAdd = entity.isAdd;
		photobitmapentity.indexid = entity.indexid;
		photobitmapentity.parentIndex = entity.parentIndex;
		photobitmapentity.target_start_left = entity.target_start_left;
		photobitmapentity.target_start_top = entity.target_start_top;
		photobitmapentity.target_scale = entity.target_scale;
		photobitmapentity.target_angle = entity.target_angle;
		photobitmapentity.current_start_left = entity.current_start_left;
		photobitmapentity.current_start_top = entity.current_start_top;
		photobitmapentity.current_scale = entity.current_scale;
		photobitmapentity.current_angle = entity.current_angle;

		photobitmapentity.scale_x = entity.scale_x;
		photobitmapentity.scale_y = entity.scale_y;
		photobitmapentity.rotation_x = entity.rotation_x;
		photobitmapentity.rotation_y = entity.rotation_y;
		photobitmapentity.rotate = entity.rotate;
		photobitmapentity.xaxis = entity.xaxis;
		photobitmapentity.yaxis = entity.yaxis;
		photobitmapentity.width = entity.width;
		photobitmapentity.height = entity.height;
		photobitmapentity.rect = entity.rect;

		return photobitmapentity;
	}

	/**
	 * Returns a new entity holding the same fields except bitmap; switchBitmap uses it as a
	 * snapshot before it overwrites the original.
	 */
	public BitmapEntity copyBitmapEntity(BitmapEntity entity) {
		BitmapEntity photobitmapentity = new BitmapEntity();
		photobitmapentity.timeid = entity.timeid;
		photobitmapentity.parenttimeid = entity.parenttimeid;
		photobitmapentity.screenDistence = entity.screenDistence;
		photobitmapentity.messageid = entity.messageid;
		photobitmapentity.bitmappath = entity.bitmappath;
		photobitmapentity.left = entity.left;
		photobitmapentity.top = entity.top;
		photobitmapentity.right = entity.right;
		photobitmapentity.bottom = entity.bottom;
		photobitmapentity.matrix = entity.matrix;
		photobitmapentity.isAdd = entity.isAdd;
		photobitmapentity.indexid = entity.indexid;
		photobitmapentity.parentIndex = entity.parentIndex;
		photobitmapentity.target_start_left = entity.target_start_left;
		photobitmapentity.target_start_top = entity.target_start_top;
		photobitmapentity.target_scale = entity.target_scale;
		photobitmapentity.target_angle = entity.target_angle;
		photobitmapentity.current_start_left = entity.current_start_left;
		photobitmapentity.current_start_top = entity.current_start_top;
		photobitmapentity.current_scale = entity.current_scale;
		photobitmapentity.current_angle = entity.current_angle;

		photobitmapentity.scale_x = entity.scale_x;
		photobitmapentity.scale_y = entity.scale_y;
		photobitmapentity.rotation_x = entity.rotation_x;
		photobitmapentity.rotation_y = entity.rotation_y;
		photobitmapentity.rotate = entity.rotate;
		photobitmapentity.xaxis = entity.xaxis;
		photobitmapentity.yaxis = entity.yaxis;
		photobitmapentity.width = entity.width;
		photobitmapentity.height = entity.height;
		photobitmapentity.rect = entity.rect;

		return photobitmapentity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A page is incomplete when any slot has an empty bitmappath; pages with a null or empty
	 * photoList count as complete. For example, 4 pages where one has no slots and one has 1 of 3
	 * slots empty gives 3.
	 */
	public int frashCompleteFromPath() {
		int num = 0;
		for (int i = 0; i < uploadDadte.size(); i++) {
			MakePhotoEntity entity = uploadDadte.get(i);
			List<BitmapEntity> list = entity.photoList;
			if (list != null && list.size() != 0) {
				for (int j = 0; j < list.size(); j++) {
					String messageid = list.get(j).bitmappath;
					if (TextUtils.isEmpty(messageid)) {
						num++;
						break;
					}
				}
			}
		}
		return uploadDadte.size() - num;
	}

	/**
	 * Like frashCompleteFromPath but checks messageid, and pages with no slots count as
	 * incomplete; with the same 4 pages and messageids matching the paths it gives 2.
	 */
	public int frashComplete() {
		int num = 0;
		for (int i = 0; i < uploadDadte.size(); i++) {
			MakePhotoEntity entity = uploadDadte.get(i);
			List<BitmapEntity> list = entity.photoList;
			if (list != null && list.size() != 0) {
				for (int j = 0; j < list.size(); j++) {
					String messageid = list.get(j).messageid;
					if (TextUtils.isEmpty(messageid)) {
						num++;
						break;
					}
				}
			} else {
				num++;
			}
		}
		return uploadDadte.size() - num;
	}

	/**
	 * Slot most recently filled by a compression callback.
	 */
	private BitmapEntity currentBitmap;

	/**
	 * Bimp is cleared before layout so that onResume does not take a leftover pick from an earlier
	 * screen, and the shared page list is cleared so that pages from another album are not shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bimp.clearData();
		initConetntView(R.layout.make_photo_edit_layout);
		setTitleShow(true, true);
		setTitleText("编辑内容");
		setRightText("提交");
		alphabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_alpha_bg);
		dialog = new LoadBitmapDialog(this);
		initView();
		mode = getIntent().getIntExtra("mode", 0);
		if (uploadDadte != null) {
			uploadDadte.clear();
		}
		if (mode == NOMAL) {// 新建
			loadAlbumChildTemplate(MyApplication.getInstance().getCurrentModel().messageid);
		} else {// 编辑
			// Saved-album path: the pages come from the database instead of the network.
			List<MakePhotoEntity> makelist = initDB();// 读取数据库信息
			if (makelist != null && makelist.size() > 0) {
				mGrowthAdapter = new GrowthAdapter();
				JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf("Tablet");
				setupJazziness(effect);
				completeNum = frashCompleteFromPath();
				indexTextView.setText("已完成" + completeNum + "页");

				// 启动上传服务
				Intent intent = new Intent(MakePhotoEditActivity.this, UploadQueueService.class);
				startService(intent);
				pager.setScrollable(true);
				// getView draws the album name only on pages whose titleRect is non-null, so the
				// first page carries the cover title.
				uploadDadte.get(0).titleRect = new Rect();
				
				first_page_num.setText("1/" + uploadDadte.size() + "");
				pager.setCurrentItem(0, true);
			} else {
				// No saved pages, so the screen falls back to the template and behaves as a new
				// album.
				loadAlbumChildTemplate(MyApplication.getInstance().getCurrentModel().messageid);
				mode = NOMAL;
			}
		}
	}

	/**
	 * A new InputWindow is made on each resume; its result is saved as the text of the page at
	 * parentPosition, both in memory and in that page's row.
	 */
	@Override
	public void onResume() {
		super.onResume();
		input = new InputWindow(MakePhotoEditActivity.this);
		input.setCallBack(new InputWindow.InputCallBack() {

			@Override
			public void onEditResult(EditText edit, String src) {
				uploadDadte.get(parentPosition).content_text = src;
				pager.getAdapter().notifyDataSetChanged();
				ActiveAndroid.execSQL("update MakePhotoEntity set content_text=? where timeid=?", new String[] { src, String.valueOf(uploadDadte.get(parentPosition).timeid) });
			}
		});
		// Only the first picked path is used, and Bimp is cleared so the same pick is not
		// processed again on the next resume.
		if (Bimp.drr.size() > 0 && !TextUtils.isEmpty(Bimp.drr.get(0))) {
			compressPictureFromSdcard(Bimp.drr.get(0));
			Bimp.clearData();
		}
	}

	/**
	 * Requests the template for messageid and turns each entry into a page: type "2" text is also
	 * stored as the model's yinyan, and type "1" pages show the model's photoname. Rows are saved
	 * only in NOMAL mode.
	 */
	public void loadAlbumChildTemplate(final String messageid) {
		uploadDadte.clear();
		loadDateFromNet("getAlbumChildTemplateApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", messageid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在加载模版...";
			}
		}, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(JsonObject result) {
				JsonArray template = GUtils.getAsJsonArray(result, "template");
				if (template != null) {
					for (int i = 0; i < template.size(); i++) {
						MakePhotoEntity entity = new MakePhotoEntity();
						JsonObject json = template.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json, "messageid", "");
						String type = GUtils.getString(json, "type", "");
						// Missing keys fall back to defaults: "点击添加文字" for the text and "000000"
						// for the colour.
						String text = GUtils.getString(json, "text", "点击添加文字");
						String color = GUtils.getString(json, "color", "000000");
						String fontfirstdiagonal = GUtils.getString(json, "fontfirstdiagonal", "");
						String fontlastdiagonal = GUtils.getString(json, "fontlastdiagonal", "");
						String datefirstdiagonal = GUtils.getString(json, "datefirstdiagonal", "");
						String datelastdiagonal = GUtils.getString(json, "datelastdiagonal", "");
						String url = GUtils.getString(json, "url", "");
						entity.modelUrl = url;
						entity.messageid = messageid;
						entity.type = type;
						entity.color = color;
						entity.content_text = text;
						entity.fontfirstdiagonal = fontfirstdiagonal;
						entity.fontlastdiagonal = fontlastdiagonal;
						entity.datefirstdiagonal = datefirstdiagonal;
						entity.datelastdiagonal = datelastdiagonal;
						// A random offset of 1 to 1000 ms is added so pages made in the same loop
						// are unlikely to share a timeid; their slots link to it through
						// parenttimeid.
						entity.timeid = System.currentTimeMillis() + (long) (Math.random() * 1000.0 + 1.0);
						entity.parenttimeid = MyApplication.getInstance().getCurrentModel().timeid;
						if ("2".equals(type)) {
							MyApplication.getInstance().getCurrentModel().yinyan = text;
						}
						if ("1".equals(type)) {
							entity.content_text = MyApplication.getInstance().getCurrentModel().photoname;
						}
						JsonArray image = GUtils.getAsJsonArray(json, "image");
						if (image != null && image.size() > 0) {
							List<BitmapEntity> srcList = new ArrayList<BitmapEntity>();
							num++;
							for (int j = 0; j < image.size(); j++) {
								JsonObject jsonimage = image.get(j).getAsJsonObject();
								Point point_1 = getPoint(GUtils.getString(jsonimage, "firstdiagonal", ""));
								Point point_2 = getPoint(GUtils.getString(jsonimage, "lastdiagonal", ""));
								// getPoint returns (0,0) for a string without a comma, which
								// passes this test; only negative coordinates drop a slot.
								if (point_1.x >= 0 && point_1.y >= 0 && point_2.x >= 0 && point_2.y >= 0) {
									tasknum++;
									// j is the slot index within the page and i is the page index,
									// both stored on the slot.
									BitmapEntity bitmapentity = getEntity(point_1.x, point_1.y, point_2.x, point_2.y, j, i, entity);
									if (mode == NOMAL) {
										bitmapentity.save();
									}
									srcList.add(bitmapentity);
								}
							}
							entity.photoList = srcList;
						}
						if (mode == NOMAL) {
							entity.save();
						}
						uploadDadte.add(entity);
					}
					first_page_num.setText("1/" + uploadDadte.size());
					pager.setCurrentItem(0, true);
					// The adapter is attached only when at least one valid slot exists.
					if (tasknum > 0) {
						mGrowthAdapter = new GrowthAdapter();
						JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf("Tablet");
						setupJazziness(effect);
						// For example, 12 pages with 10 image arrays gives completeNum 2, because
						// pages without slots count as done.
						completeNum = uploadDadte.size() - num;
						indexTextView.setText("已完成" + completeNum + "页");
						// The service start, maxPhotoNum, enabling scrolling and the cover
						// titleRect all happen only in this branch, when no upload service is
						// running.
						if (!MyApplication.uploadServiceRuning) {
							// 启动上传服务
							Intent intent = new Intent(MakePhotoEditActivity.this, UploadQueueService.class);
							MyApplication.getInstance().getCurrentModel().maxPhotoNum = tasknum;
							startService(intent);
							pager.setScrollable(true);
							uploadDadte.get(0).titleRect = new Rect();
						}
					}
				}
			}

			@Override
			public void failure(String result) {
				base.toast("获取模版数据失败！");
			}
		});
	}

	// 解析 "x,y" 格式的坐标
	public Point getPoint(String src) {
		// "120,45" gives (120,45); a string with no comma gives (0,0); parts that are not integers
		// throw NumberFormatException, and parts after the second are ignored.
		Point point = new Point();
		if (src.contains(",")) {
			String[] srcarray = src.split(",");
			point.x = Integer.parseInt(srcarray[0]);
			point.y = Integer.parseInt(srcarray[1]);
		}
		return point;
	}

	/**
	 * Builds the user and device parameters and hands a copy of the paths to
	 * Utils.startUploadService, starting from index 0.
	 */
	public void uploadPhotoTask(List<String> pathlist) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("output", "json");
		params.put("userid", pre.getUser().getUserid());
		params.put("imei", pre.getPhoneImei());
		params.put("businessid", pre.getUser().getBusinessid());
		params.put("roletype", pro.getRolecode());
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.addAll(pathlist);
		Utils.startUploadService(this, "uploadAlbumImageApp.action", params, pathList, 0);
	}

	@Override
	public void onPictureSelectResult(String path) {
	}

	/**
	 * Only the photo-selector action is handled; the selected items' source paths start the batch
	 * chain at the current page and slot.
	 */
	@Override
	public void loadSuccess(Intent intent) {
		String action = intent.getAction();
		if (!action.equals("action.upload.messageid") && action.equals("com.torrelia.photo.selector")) {
			List<ImageItem> incomingDataList = (List<ImageItem>) intent.getSerializableExtra("image_list");
			if (incomingDataList != null && incomingDataList.size() > 0) {
				List<String> pathList = new ArrayList<String>();
				for (ImageItem i : incomingDataList) {
					pathList.add(i.sourcePath);
				}
				compressPictureFromSdcardWithNoUi(parentPosition, index, pathList, 0);
			}
		}
	}

	/**
	 * Back first closes an open input window, counting only the first press and not key repeats;
	 * otherwise it does what the left title button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (input != null && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && input.isShowing) {// 处理手机Back键
			input.dismiss();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			base.toast("已经将你制作的图片存入本地！");
			Intent i = new Intent(MakePhotoEditActivity.this, MyDesignActivity.class);
			startActivity(i);
			if (MyApplication.getInstance().getCurrentModel() != null && MyApplication.getInstance().getCurrentModel().isPayComplete != 1) {// “待支付”状态
				MyApplication.getInstance().getCurrentModel().status = 4;
				ActiveAndroid.execSQL("update PhotoModleEntity set status=? where timeid=?;", new String[] { "4", String.valueOf(MyApplication.getInstance().getCurrentModel().timeid) });
				// 保存进数据库
				Intent in = new Intent("action.upload.params");
				in.putExtra("islive", false);
				sendBroadcast(in);
				saveTodb();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the geometry and messageid of every slot to its row, matched by timeid; bitmappath is
	 * written by the compression callbacks, not here.
	 */
	public void saveTodb() {
		if (uploadDadte != null && uploadDadte.size() > 0) {
			for (int i = 0; i < uploadDadte.size(); i++) {
				MakePhotoEntity e = uploadDadte.get(i);
				if (e != null) {
					List<BitmapEntity> liste = e.photoList;
					if (liste != null && liste.size() > 0) {
						for (int j = 0; j < liste.size(); j++) {
							BitmapEntity ee = liste.get(j);
							ActiveAndroid
									.execSQL(
											"update BitmapEntity set rect_l=?,rect_t=?,rect_r=?,rect_b=?,xaxis=?,yaxis=?,width=?,height=?,current_start_left=?,current_start_top=?,current_scale=?,messageid=? where timeid=?;",
											new String[] { ee.rect_l + "", ee.rect_t + "", ee.rect_r + "", ee.rect_b + "", ee.xaxis + "", ee.yaxis + "", ee.width + "", ee.height + "", ee.current_start_left + "", ee.current_start_top + "", ee.current_scale + "", ee.messageid + "", ee.timeid + "" });
						}
					}
				}
			}
		}
	}

	/**
	 * Only in DB mode: the list is cleared, pages are loaded by the current model's timeid and
	 * slots by each page's timeid; type "1" and "2" pages get no slots. Outside DB mode it returns
	 * null, which onCreate reads as no saved data.
	 */
	public List<MakePhotoEntity> initDB() {
		List<MakePhotoEntity> makephotoList = null;
		if (mode == DB) {// 是从数据库读取
			uploadDadte.clear();
			makephotoList = new Select().from(MakePhotoEntity.class).where("parenttimeid=?", MyApplication.getInstance().getCurrentModel().timeid).execute();
			for (int i = 0; i < makephotoList.size(); i++) {
				MakePhotoEntity entity = makephotoList.get(i);
				// Reset so the page's layout is worked out again when getView calls init.
				entity.isINIT = false;
				List<BitmapEntity> dbbitmapentityList = new Select().from(BitmapEntity.class).where("parenttimeid=?", entity.timeid).execute();
				if (entity.type.equals("2") || entity.type.equals("1")) {
					entity.photoList = null;
				} else if (dbbitmapentityList != null && dbbitmapentityList.size() > 0) {
					entity.photoList = dbbitmapentityList;
				}
				uploadDadte.add(entity);
			}
		}
		return makephotoList;
	}

	/**
	 * Builds a page: once the template image loads, types "0", "1" and "2" hide the plain image
	 * and draw through PhotoModelView, while type "3" keeps the photo view invisible.
	 */
	public View getView(final MakePhotoEntity t, final int positionss) {
		View v = View.inflate(this, R.layout.growth_diary_make_photo_item, null);
		ImageView yinwen = (ImageView) v.findViewById(R.id.growth_diary_make_photo_header_yinyan_icon);
		final PhotoModelView currentPhotoView = (PhotoModelView) v.findViewById(R.id.growth_diary_phototmodeview);
		final MyImageView growth_diary_imageview = (MyImageView) v.findViewById(R.id.growth_diary_imageview);
		growth_diary_imageview.setImageView(t.modelUrl, MyImageView.large);
		growth_diary_imageview.setmCallBack(new MyImageView.CallBack() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				if (t.type.equals("0") || t.type.equals("2") || t.type.equals("1")) {
					growth_diary_imageview.setVisibility(View.GONE);
					// Posted so the view has been measured; the size is stored in width and
					// height, which the compression callbacks also use.
					currentPhotoView.post(new Runnable() {
						
						@Override
						public void run() {
							width = currentPhotoView.getMeasuredWidth();
							height = currentPhotoView.getMeasuredHeight();
							
							// init computes the page's text and slot rects from the measured size
							// before initView draws them.
							t.init(width, height, loadedImage);

							if (t.titleRect != null && MyApplication.getInstance().getCurrentModel() != null) {
								currentPhotoView.setTitleBitmap(MyApplication.getInstance().getCurrentModel().photoname, t.titleRect);
							}
							currentPhotoView.initView(t.datatextRect,t.datacontent_text,t.textRect, t.content_text, loadedImage, t.photoList, positionss, alphabitmap,t.color);
						}
					});
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// Asks the pager not to intercept touches so drags inside the page act on the photos;
		// returning false lets PhotoModelView handle the event itself.
		currentPhotoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP && arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					arg0.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		currentPhotoView.setCallBack(new PhotoModelView.CallBack() {
			@Override
			public void onClick(final int indexs, final int positions, boolean haveBitmap) {
				if (complazeing) {
					temp = indexs;
				} else {
					index = indexs;
				}
				List<BitmapEntity> listentity = uploadDadte.get(parentPosition).photoList;
				if (listentity != null && listentity.size() > 0) {
					if (false) {
						selectPicture(NOMAL, 1);
					} else {
						selectPicture(NOMAL, getInsertBitmapNumber(parentPosition, index));// 计算连续剩余几张图片索引
					}
				}
			}

			@Override
			public void onTextClick(String content, int position) {
				input.show(content);
			}

			@Override
			public void onPhotoInfoListener(int left, int top, float dScale, float dRotation, int indexs, int position, BitmapEntity entity) {
				entity.computeParams();
				L.i("--position->" + position + "--indexs->" + position + "--x->" + entity.xaxis + "--entity.y->" + entity.yaxis);
			}

			@Override
			public void onSwitch(int oldpid, int oldindex, int newpid, int newindex) {
				// Target (0,0) is treated as no selection, so the first slot of the first page
				// cannot be a swap target.
				if (newpid == 0 && newindex == 0) {
					base.toast("请选择要交换的图片！");
				} else {
					switchBitmap(oldpid, oldindex, newpid, newindex);
					pager.getAdapter().notifyDataSetChanged();
				}
			}
		});
		// Chooses the page icon by type: "1" cover, "2" yinwen, "3" back page with the photo view
		// hidden; other types get resource -1.
		if (t.type.equals("1")) {
			currentPhotoView.setVisibility(View.VISIBLE);
			yinwen.setImageResource(R.drawable.growth_diary_make_photo_fengmian_icon);
		} else if (t.type.equals("3")) {
			currentPhotoView.setVisibility(View.INVISIBLE);
			yinwen.setImageResource(R.drawable.growth_diary_make_photo_fengdi_icon);
		} else if (t.type.equals("2")) {
			currentPhotoView.setVisibility(View.VISIBLE);
			yinwen.setImageResource(R.drawable.growth_diary_make_photo_yinwen_icon);
		} else {
			currentPhotoView.setVisibility(View.VISIBLE);
			yinwen.setImageResource(-1);
		}
		return v;
	}

	/**
	 * Broadcasts the compressed path with its page, slot and model timeid for the upload service;
	 * nothing is sent when there is no current model.
	 */
	public void startUploadTask(String path, int pid, int cid) {
		if (MyApplication.getInstance().getCurrentModel() != null) {
			L.i("--发送广播-->");
			Intent intent = new Intent("action.upload.params");
			intent.putExtra("uploadpath", path);
			intent.putExtra("parentid", pid);
			intent.putExtra("childid", cid);
			intent.putExtra("parenttimeid", MyApplication.getInstance().getCurrentModel().timeid);
			sendBroadcast(intent);
		}
	}

	/**
	 * Asks the server for a title image and loads its url; the pager is refreshed only when
	 * loading fails or is cancelled.
	 */
	public void loadTitleBitmap(final String text) {
		loadDateFromNet("getAlbumNameImageApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", MyApplication.getInstance().getCurrentModel().messageid);
				params.put("text", text);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在加载封面信息！";
			}
		}, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(JsonObject result) {
				final String url = GUtils.getString(result, "url", "");
				GUtils.getString(result, "messageid", "");
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.loadImage(url, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						pager.getAdapter().notifyDataSetChanged();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						pager.getAdapter().notifyDataSetChanged();
					}
				});
			}

			@Override
			public void failure(String result) {
			}
		});
	}

	/**
	 * Counts empty slots from (parentPosition, index) to the end of the album; startIndex starts
	 * at index and drops to 0 only after an empty slot has been counted.
	 */
	public  int getAllInsertBitmapNumber() {
		int num = 0;
		int startIndex = index;
		if (parentPosition < MyApplication.getInstance().uploadDadte.size() && MyApplication.getInstance().uploadDadte != null && MyApplication.getInstance().uploadDadte.size() > 0) {
			for (int i = parentPosition; i < MyApplication.getInstance().uploadDadte.size(); i++) {
				MakePhotoEntity entity = MyApplication.getInstance().uploadDadte.get(i);
				List<BitmapEntity> list = entity.photoList;
				if (list != null && list.size() > 0) {
					for (int j = startIndex; j < list.size(); j++) {
						BitmapEntity e = list.get(j);
						if (TextUtils.isEmpty(e.bitmappath)) {
							num++;
							startIndex = 0;
						}
					}
				}
			}
		}
		return num;
	}

	/**
	 * Counts the slots from indexid to the end of the page, filled or not; for example, 5 slots
	 * and indexid 2 give 3, and an out-of-range indexid gives 0.
	 */
	public int getInsertBitmapNumber(int parentid, int indexid) {
		int num = 0;
		MakePhotoEntity entity = MyApplication.getInstance().uploadDadte.get(parentid);
		List<BitmapEntity> e = entity.photoList;
		if (e != null && e.size() > 0 && indexid < e.size()) {
			num = e.size() - indexid;
		}
		return num;
	}

	/**
	 * Finds the slot after (pid, inid): the next slot on the same page, or slot 0 of the next
	 * page, recursing past pages with no slots. For example, with slot counts [3, none, 2], (0,2)
	 * goes to (1,0) and then (2,0); (2,1) gives {-1,-1}.
	 */
	public int[] nextPosition(int pid, int inid) {
		int[] result = { -1, -1 };
		if (pid < MyApplication.getInstance().uploadDadte.size() && MyApplication.getInstance().uploadDadte != null && MyApplication.getInstance().uploadDadte.size() > 0) {
			MakePhotoEntity entity = MyApplication.getInstance().uploadDadte.get(pid);
			List<BitmapEntity> list = entity.photoList;
			if (list != null && list.size() > 0 && inid < list.size()) {
				if (inid < list.size() - 1) {
					result[0] = pid;
					result[1] = inid + 1;
				} else if (inid == list.size() - 1) {
					result[0] = pid + 1;// 换页
					result[1] = 0;
				}
			} else {
				result[0] = pid + 1;// 换页
				result[1] = 0;
			}
			if (!isHaveBitmap(result[0], result[1])) {
				result = nextPosition(result[0], result[1]);
			}
		}
		return result;
	}

	/**
	 * inid is not checked; the result only says whether page pid exists and has slots.
	 */
	public boolean isHaveBitmap(int pid, int inid) {
		if (pid < MyApplication.getInstance().uploadDadte.size() && MyApplication.getInstance().uploadDadte != null && MyApplication.getInstance().uploadDadte.size() > 0) {
			MakePhotoEntity entity = MyApplication.getInstance().uploadDadte.get(pid);
			List<BitmapEntity> list = entity.photoList;
			if (list != null && list.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Swaps the contents of two slots in place, including timeid, indexid and parentIndex, so each
	 * row key moves with its content; nothing happens unless both slots exist.
	 */
	public void switchBitmap(int oldpid, int oldindex, int newpid, int newindex) {
		MakePhotoEntity oldentity = MyApplication.getInstance().uploadDadte.get(oldpid);
		BitmapEntity oldBitmapEntity = null;
		if (oldentity.photoList != null && oldentity.photoList.size() > 0) {
			oldBitmapEntity = oldentity.photoList.get(oldindex);
		}
		MakePhotoEntity newentity = MyApplication.getInstance().uploadDadte.get(newpid);
		BitmapEntity newBitmapEntity = null;
		if (newentity.photoList != null && newentity.photoList.size() > 0) {
			newBitmapEntity = newentity.photoList.get(newindex);
		}

		// The snapshot must be taken before the selected slot is overwritten, or both slots would
		// end up with the moved content.
		if ((oldBitmapEntity != null) && (newBitmapEntity != null)) {// 都不为空，交换图片
			
			//复制选中的
			BitmapEntity tempnew=copyBitmapEntity(newBitmapEntity);
			//替换选中的
			copyPhotoModelBitmapEntity(newBitmapEntity, oldBitmapEntity,null);
			
			//替换移动的
			copyPhotoModelBitmapEntity(oldBitmapEntity, tempnew,null);
			
		}
	}

	/**
	 * Picks the upload compression target from the slot's on-screen rect width: 0 < width < 700
	 * gives 600, width >= 700 gives two thirds of it (900 gives 600, 1200 gives 800), and width 0
	 * or less leaves 0, which the batch step replaces with UPLOADSIZE.
	 */
	public int compressSize(int parentid, int indexid) {
		int size = 0;

		if (MyApplication.getInstance().uploadDadte != null && MyApplication.getInstance().uploadDadte.size() > 0) {
			// Needs an existing page with a non-null photoList and a slot in range; the batch
			// chain passes only the tapped slot or positions from nextPosition.
			BitmapEntity entity = MyApplication.getInstance().uploadDadte.get(parentid).photoList.get(indexid);
			Rect r = entity.getRectSize();
			// Both bounds matter: a zero-width rect must fall through to size 0 so the batch step
			// uses UPLOADSIZE instead of compressing to a zero target.
			if (r.width() < 700 && r.width() > 0) {
				size = 600;
			} else if (r.width() >= 700) {
				size = 2 * r.width() / 3;
			}
		}
		return size;
	}
}
