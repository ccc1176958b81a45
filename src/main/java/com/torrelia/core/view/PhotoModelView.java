/*
 * Renders one photo page as a square view as wide as the screen, and lets the user pick, move,
 * scale, rotate and swap the photos in its slots. Slot bounds are kept in a 2480-unit design
 * space, and getRect scales them to view pixels on every draw and touch. Touches go to
 * EventManager for each slot in turn. Its callbacks write pending target values into the selected
 * BitmapEntity and call invalidate. The next draw folds those values into the entity's persistent
 * Matrix and reports the result through CallBack. The static MyApplication.photoindex selects the
 * active slot, and the touch handling depends on initView having been called first.
 */
package com.torrelia.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BitmapEntity;
import com.torrelia.core.utils.EventManager;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Child 0 is a control panel, and onLayout positions it only after a photo-filled slot has been
 * clicked.
 */
public class PhotoModelView extends ViewGroup {

	private CallBack mCallBack;
	/**
	 * Entities are drawn in list order, and MyApplication.photoindex indexes into this list.
	 */
	private List<BitmapEntity> List;
	private EventManager mEventManager;

	private Bitmap alphaBitmap;
	private Rect textRect;
	private String title;
	private Rect titleRect;

	private String content_text = "成长纪念册子";
	private String datacontent_text = "";
	private Rect datatextRect;
	/**
	 * Selected slot in view pixels, taken at click time from the width and height of the last
	 * draw, and read by onLayout to place the control panel.
	 */
	private Rect showControlRect;

	/**
	 * Chooses the alignment in drawTextToRect: "1" centers, "2" aligns to the start and "3" aligns
	 * to the opposite side; any other value draws no text. Once page 0 has drawn its title this
	 * holds "2".
	 */
	private String align = "1";
	private String color;

	private Bitmap bgBitmap;
	private int width, height;
	private Paint mPaint;
	private int position;

	private boolean isShowControl = false;
	/**
	 * Set by the switch button; the next click on a photo-filled slot sends onSwitch with oldPid
	 * and oldindex as the source and then clears it.
	 */
	private boolean isSwitch = false;
	private int oldPid = 0;
	private int oldindex = 0;
	/**
	 * Ratio of view width to EDGE, used to scale text sizes; with a width of 1080 it is about
	 * 0.435, so a size of 60 becomes about 26px.
	 */
	private float BiLi;
	/**
	 * Size of the design space that entity left/top/right/bottom values use on both axes.
	 */
	public static int EDGE = 2480;
	private float x;
	private float y;
	public interface CallBack {
		public void onClick(int pos, int position, boolean isMuBan);

		public void onPhotoInfoListener(int left, int top, float scale,
				float rotation, int pos, int position, BitmapEntity mBitmapEntity);

		public void onTextClick(String text, int position);

		public void onSwitch(int oldposition, int oldindex, int newposition, int newindex);
	}

	public PhotoModelView(Context context) {
		super(context);
		init();
	}

	public PhotoModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	public void setTextContent(String src) {
		content_text = src;
		invalidate();
	}

	/**
	 * Stores every page input and then invalidates. The EventManager callback is installed only
	 * when postion > 0, so on page 0 touches reach EventManager with no listener set here.
	 */
	public void initView(Rect datatextRect, String datacontent_text,
			Rect textRect, final String content_text, Bitmap bgBitmap,
			List<BitmapEntity> srcList, final int postion, Bitmap alphaBitmap,
			String color) {
		this.color = color;

		// 设置默认背景
		this.alphaBitmap = alphaBitmap;
		this.textRect = textRect;
		this.content_text = content_text;

		this.datacontent_text = datacontent_text;
		this.datatextRect = datatextRect;

		this.position = postion;
		this.bgBitmap = bgBitmap;
		this.List = srcList;

		if (postion > 0) {
			mEventManager.setCallBack(new EventManager.CallBack() {
				@Override
				public void onMovingListener(float dx_offset, float dy_offset) {
					// Loads the bitmap from its path the first time it is moved. The target start
					// is current start plus offset, truncated to int; for example 100 + 15.6 gives
					// 115, and doMatrix then translates by 15.
					BitmapEntity mBitmapEntity = List
							.get(MyApplication.photoindex);
					if (!TextUtils.isEmpty(mBitmapEntity.bitmappath)
							&& mBitmapEntity.bitmap == null) {
						mBitmapEntity.bitmap = ImageUtil
								.getImgFromPath(mBitmapEntity.bitmappath);
					}

					if (mBitmapEntity != null && mBitmapEntity.bitmap != null) {
						mBitmapEntity.target_start_left = (int) (mBitmapEntity.current_start_left + dx_offset);
						mBitmapEntity.target_start_top = (int) (mBitmapEntity.current_start_top + dy_offset);
						// Zeroing the pivots means any later scale applied in doMatrix is about
						// the origin unless a new scale gesture sets them again.
						mBitmapEntity.scale_x = 0;
						mBitmapEntity.scale_y = 0;

						// 重新绘制
						invalidate();
					}
				}

				@Override
				public void onScaleListener(float dScale, float scale_x,
						float scale_y) {

					// Scale factors of 2 or more are dropped. target_scale is a one-shot
					// multiplier that doMatrix applies once and then resets to 1.
					if (dScale < 2) {
						BitmapEntity mBitmapEntity = List
								.get(MyApplication.photoindex);
						mBitmapEntity.target_scale = dScale;
						mBitmapEntity.scale_x = scale_x;
						mBitmapEntity.scale_y = scale_y;

						// 重新绘制
						invalidate();
					}

				}

				@Override
				public void onRotationListener(float dRotation,
						float rotation_x, float rotation_y) {
					BitmapEntity mBitmapEntity = List
							.get(MyApplication.photoindex);
					// dRotation is a delta, which doMatrix adds to current_angle before clearing
					// it.
					mBitmapEntity.target_angle = dRotation;
					mBitmapEntity.rotation_x = rotation_x;
					mBitmapEntity.rotation_y = rotation_y;

					// 重新绘制
					invalidate();
				}

				@Override
				public void onClick(RectF f) {
					// A slot with a photo either completes a pending switch or shows the control
					// panel. An empty slot asks the host to supply a photo, with isMuBan set to
					// false.
					if (List != null && List.size() > 0) {
						if (MyApplication.photoindex < List.size()) {
							BitmapEntity mBitmapEntity = List
									.get(MyApplication.photoindex);
							if (mBitmapEntity.bitmap != null) {

								if (isSwitch) {
									if (mCallBack != null) {
										mCallBack.onSwitch(oldPid, oldindex,
												position,
												MyApplication.photoindex);
										isSwitch = false;
									}

								} else {
									// Uses the width and height stored by drawPhoto, so this
									// depends on a draw having happened first.
									showControlRect = getRect(
											mBitmapEntity.left, mBitmapEntity.top,
											mBitmapEntity.right,
											mBitmapEntity.bottom);
									isShowControl = true;
									// The layout pass this requests makes onLayout place child 0
									// over showControlRect.
									requestLayout();
								}

							} else {
								if (mCallBack != null) {
									mCallBack
											.onClick(MyApplication.photoindex,
													postion, false);
								}
							}
						}

					}
				}

				@Override
				public void onTextClick() {
					if (mCallBack != null) {
						mCallBack.onTextClick(content_text, position);
					}
				}
			});
		}

		invalidate();

	}

	/**
	 * Each value is accepted only while the stored one is still empty, so after the first call new
	 * titles or rects have no effect.
	 */
	public void setTitleBitmap(String title1, Rect titleRect1) {
		if (title1 != null && TextUtils.isEmpty(title)) {
			title = title1;
		}
		if (titleRect1 != null && titleRect == null) {
			titleRect = titleRect1;
		}
	}




	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Both dimensions are the display width, so the page is a screen-wide square whatever the
		// parent allows.
		widthSize = getContext().getResources().getDisplayMetrics().widthPixels;
		heightSize = getContext().getResources().getDisplayMetrics().widthPixels;
		final int widthSpec = MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(heightSize,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(widthSize, heightSize);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The page is painted before the children, so the control panel appears on top of the
		// photos.
		drawPhoto(canvas);
		super.dispatchDraw(canvas);
	}

	// 绘制PhotoModelView
	private void drawPhoto(Canvas canvas) {
		canvas.save();
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		BiLi = width / (float) EDGE;
		// Layer order: the alpha bitmap stretched over the view, then each slot's full-size layer,
		// then bgBitmap over the photos, then the text, then the bottom line.
		if (alphaBitmap != null) {
			Rect src = new Rect(0, 0, alphaBitmap.getWidth(),
					alphaBitmap.getHeight());
			Rect dst = new Rect(0, 0, width, height);
			canvas.drawBitmap(alphaBitmap, src, dst, mPaint);
		}

		if (List != null && List.size() > 0) {
			for (int i = 0; i < List.size(); i++) {
				BitmapEntity mBitmapEntity = List.get(i);
				// drawPathBitmap allocates a new full-view ARGB_8888 bitmap for each entity on
				// each frame.
				Bitmap bitmapsrc = drawPathBitmap(mBitmapEntity);

				if (bitmapsrc != null) {
					// 绘制图片
					canvas.drawBitmap(bitmapsrc, 0, 0, mPaint);
				}
			}
		}
		if (bgBitmap != null) {
			Rect src = new Rect(0, 0, bgBitmap.getWidth(),
					bgBitmap.getHeight());
			Rect dst = new Rect(0, 0, width, height);
			canvas.drawBitmap(bgBitmap, src, dst, mPaint);
		}
		if (position == 0) {

			if (title != null && titleRect != null) {
				// This doubles the stored rect on every page-0 draw. drawPhotoNameText reads only
				// left, top and width, so the drawn title is not affected.
				titleRect.bottom = titleRect.bottom * 2;
				align = "2";
				// Builds a vertical title with one character per line; for example "ABC" becomes
				// "A\nB\nC".
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < title.length(); i++) {
					buf.append(title.charAt(i));
					if (i < title.length() - 1) {
						buf.append("\n");
					}
				}
				drawPhotoNameText(canvas, titleRect, buf.toString(), null, 80);
			}
		} else {
			// Padding and row gap are both 0, so drawTextToRect leaves textRect unchanged here;
			// the line spacing multiplier is 1 and the base size is 60.
			if (textRect != null && !TextUtils.isEmpty(content_text)) {
				drawTextToRect(canvas, content_text, textRect, mPaint,
						Utils.dp2px(this.getContext(), 0),
						Utils.dp2px(this.getContext(), 0), color, 1, 60);
			}

		}

		mPaint.setColor(0xFFE1E1E1);
		// Separator along the bottom edge, drawn with the 2dp stroke set in init.
		canvas.drawLine(0, height, width, height, mPaint);

		canvas.restore();

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * col is hex without '#' and defaults to black. The size is scaled by BiLi, the lines use 1.5
	 * spacing and wrap at the rect width, and drawing starts at the rect's top-left.
	 */
	public void drawPhotoNameText(Canvas canvas, Rect rect, String src,
			String col, float textsize) {
		TextPaint textpaint = new TextPaint(mPaint);
		if (TextUtils.isEmpty(col)) {
			col = "000000";
		}

		textpaint.setStrokeWidth(1);
		textpaint.setColor(Color.parseColor("#" + col));
		textpaint.setTextSize(BiLi * textsize);

		StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint,
				rect.right - rect.left, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, true);

		canvas.save();
		canvas.translate(rect.left, rect.top);
		l.draw(canvas);
		canvas.restore();

	}

	/**
	 * Insets the caller's rect in place, so a nonzero pending shrinks that rect again on every
	 * call. distence is the StaticLayout line-spacing multiplier.
	 */
	public void drawTextToRect(Canvas canvas, String src, Rect rect,
			Paint mPaint, int pending, int distenceRow, String col,
			float distence, float textsize) {

		TextPaint textpaint = new TextPaint(mPaint);
		if (TextUtils.isEmpty(col)) {
			col = "000000";
		}
		textpaint.setColor(Color.parseColor("#" + col));
		textpaint.setTextSize(BiLi * textsize);

		rect.left += pending;
		rect.right -= pending;
		rect.top += pending;
		rect.top -= distenceRow;
		rect.bottom -= pending;

		float textWidth = textpaint.measureText("测");// 算出每个汉字的宽度
		float textHeight = textpaint.descent() - textpaint.ascent();
		textHeight += distenceRow;
		int i = (int) ((rect.right - rect.left) / textWidth); // 每行可以放置几个汉字

		int i1 = (int) ((rect.bottom - rect.top) / textHeight);

		if (align.equals("1")) {
			StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint,
					rect.right - rect.left, Layout.Alignment.ALIGN_CENTER, distence,
					0, true);

			canvas.save();
			canvas.translate(rect.left, rect.top);
			l.draw(canvas);
			canvas.restore();

		} else if (align.equals("2")) {
			StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint,
					rect.right - rect.left, Layout.Alignment.ALIGN_NORMAL, distence,
					0, true);
			canvas.save();
			canvas.translate(rect.left, rect.top);
			l.draw(canvas);
			canvas.restore();

		} else if (align.equals("3")) {
			StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint,
					rect.right - rect.left, Layout.Alignment.ALIGN_OPPOSITE, distence,
					0, true);

			canvas.save();
			canvas.translate(rect.left, rect.top);
			l.draw(canvas);
			canvas.restore();

		}

	}

	/**
	 * 画添加图标
	 * 
	 * @param canvas
	 *            画布
	 * @param rect
	 *            图片区域
	 * @param mBitmapEntity
	 *            图片数据
	 * */
	public void drawAddIcon(Canvas canvas, Rect rect,
			BitmapEntity mBitmapEntity) {
		// Sets isAdd from whether a bitmap is present and, for an empty slot, draws a "+" roughly
		// centered in the rect.
		Rect textrect = new Rect();
		Paint p = new Paint();
		p.setColor(0xFF303030);
		p.setStrokeWidth(2);
		p.setTextSize(Utils.getTextSize(35, getContext()));

		float textHeight = p.descent() - p.ascent();
		p.getTextBounds("+", 0, "+".length(), textrect);

		if (mBitmapEntity.bitmap == null) {
			mBitmapEntity.isAdd = true;
		} else {
			mBitmapEntity.isAdd = false;
		}

		if (mBitmapEntity.isAdd) {
			if (rect != null) {
				Point point = new Point(rect.left + rect.width() / 2, rect.top
						+ rect.height() / 2);
				Rect r = new Rect(point.x - textrect.width() / 2, point.y
						- textrect.height() / 2, point.x + textrect.width() / 2,
						point.y + textrect.height() / 2);
				// A baseline at r.top plus half the line height places the glyph near the vertical
				// center; with a slot centered at y 500, the baseline sits just below 500.
				canvas.drawText("+", r.left, r.top + textHeight / 2, p);
			}
		}
	}

	/**
	 * Scales design units to view pixels, x by width and y by height, truncating to int; with a
	 * width of 1080, left 1240 maps to 540.
	 */
	public Rect getRect(int left, int top, int right, int bottom) {
		
		float left_R = ((float) left / (float) EDGE) * (float) width;
		float top_R = ((float) top / (float) EDGE) * (float) height;
		float right_R = ((float) right / (float) EDGE) * (float) width;
		float bottom_R = ((float) bottom / (float) EDGE) * (float) height;

		Rect r_1 = new Rect((int) left_R, (int) top_R, (int) right_R,
				(int) bottom_R);
		return r_1;
	}

	/**
	 * Runs from both constructors, so mPaint and mEventManager exist before initView or any touch.
	 */
	private void init() {

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(Utils.dp2px(getContext(), 2));

		mEventManager = new EventManager();
	}



	/**
	 * Returns null until the view has been measured and drawn once. The clip keeps the "+" and any
	 * photo drawn outside the slot off the layer.
	 */
	private Bitmap drawPathBitmap(BitmapEntity mBitmapEntity) {
		Bitmap dst = null;
		if (width > 0 && height > 0) {
			Bitmap mBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(mBitmap);
			canvas.drawARGB(0, 0, 0, 0);

			Rect mRect = getRect(mBitmapEntity.left, mBitmapEntity.top,
					mBitmapEntity.right, mBitmapEntity.bottom);

			canvas.clipRect(mRect);
			drawAddIcon(canvas, mRect, mBitmapEntity);

			if (mBitmapEntity.bitmap != null) {

				// The matrix persists on the entity, and doMatrix post-concatenates deltas onto it
				// each draw, so transforms accumulate across frames.
				if (mBitmapEntity.matrix == null) {
					mBitmapEntity.matrix = new Matrix();
				}

				doMatrix(mBitmapEntity.matrix, mBitmapEntity);

				// 绘制需要的图片
				canvas.drawBitmap(mBitmapEntity.bitmap, mBitmapEntity.matrix,
						mPaint);

			}

			return mBitmap;
		} else {

			return dst;
		}
	}

	private boolean isInnerPath(List<Point> PathDate) {
		return false;

	}

	private void drawWithPath(Canvas canvas, Bitmap bitmap) {

	}

	/**
	 * Maps the bitmap's corners through the affine part of the matrix. The midpoint of the mapped
	 * top-right and bottom-left corners is the center of the transformed bitmap.
	 */
	private PointF getminPoint(Matrix matrix, Bitmap bitmap) {
		PointF pf = new PointF();
		float[] f = new float[9];
		matrix.getValues(f);

		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];

		float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];

		float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];

		float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
		float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];

		pf.x = (x2 + x3) / 2;
		pf.y = (y2 + y3) / 2;

		return pf;
	}

	/**
	 * Returns the mapped top-left and bottom-right corners. Under rotation these are not
	 * axis-aligned bounds, and left can exceed right.
	 */
	private RectF getRect(Matrix matrix, Bitmap bitmap) {
		RectF pf = new RectF();
		float[] f = new float[9];
		matrix.getValues(f);

		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];

		float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];

		float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];

		float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
		float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];

		pf.left = x1;
		pf.top = y1;

		pf.right = x4;
		pf.bottom = y4;

		return pf;
	}

	/**
	 * Applies the pending rotation about rotation_x/y, then scale about scale_x/y, then
	 * translation, each as a post operation. It then folds them into the current values and resets
	 * the targets, so redrawing with no new gesture adds nothing. For example, current_scale 1.0
	 * with a target of 1.2 gives 1.2, and the target returns to 1.
	 */
	private void doMatrix(Matrix matrix, BitmapEntity mBitmapEntity) {
		if (matrix != null) {
			// 设置旋转
			matrix.postRotate(mBitmapEntity.target_angle,
					mBitmapEntity.rotation_x, mBitmapEntity.rotation_y);
			// 设置缩放
			matrix.postScale(mBitmapEntity.target_scale,
					mBitmapEntity.target_scale, mBitmapEntity.scale_x,
					mBitmapEntity.scale_y);
			// 设置位移
			matrix.postTranslate(mBitmapEntity.target_start_left
					- mBitmapEntity.current_start_left,
					mBitmapEntity.target_start_top
							- mBitmapEntity.current_start_top);

			// 重置当前值
			mBitmapEntity.current_angle += mBitmapEntity.target_angle;
			mBitmapEntity.target_angle = 0;

			mBitmapEntity.current_scale *= mBitmapEntity.target_scale;
			mBitmapEntity.target_scale = 1f;

			mBitmapEntity.current_start_left = mBitmapEntity.target_start_left;
			mBitmapEntity.current_start_top = mBitmapEntity.target_start_top;

			// 回调数据
			if (mCallBack != null) {
				// The entity's rect fields are refreshed only when a callback is set.
				RectF f = getRect(matrix, mBitmapEntity.bitmap);
				mBitmapEntity.rect = f;
				mBitmapEntity.rect_l = f.left;
				mBitmapEntity.rect_t = f.top;

				mBitmapEntity.rect_r = f.right;
				mBitmapEntity.rect_b = f.bottom;
				mCallBack.onPhotoInfoListener(
						mBitmapEntity.current_start_left,
						mBitmapEntity.current_start_top,
						mBitmapEntity.current_scale,
						mBitmapEntity.current_angle, mBitmapEntity.indexid,
						position, mBitmapEntity);

			}
		}

	}

	public void zoomBitmap() {

	}

	/**
	 * Slots are tested in list order, and the first one EventManager reports as handled becomes
	 * MyApplication.photoindex. textRect is passed with every slot. With no entities, only the
	 * text rect is checked.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (List != null && List.size() > 0) {
			for (int i = 0; i < List.size(); i++) {
				BitmapEntity mBitmapEntity = List.get(i);
				Rect rect = getRect(mBitmapEntity.left, mBitmapEntity.top,
						mBitmapEntity.right, mBitmapEntity.bottom);

				RectF mRectF = new RectF(rect.left, rect.top, rect.right,
						rect.bottom);

				boolean resutl = mEventManager.handleMovingEvent(event, mRectF,
						buildRectF(textRect));
				if (resutl) {

					// This static is shared by every PhotoModelView, so the most recently touched
					// page decides which slot all of them act on.
					MyApplication.photoindex = i;
					return true;
				}
			}

		} else {
			if (textRect != null) {
				boolean result_text = mEventManager.handleMovingEvent(event,
						null, buildRectF(textRect));
				return result_text ? true : false;
			}
		}

		return super.onTouchEvent(event);

	}

	private RectF buildRectF(Rect rect) {
		if (rect != null) {
			return new RectF(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			return null;
		}

	}

	/**
	 * Places child 0 only after a click has set isShowControl and showControlRect. Ban is half the
	 * width difference between slot and panel; for a 300px slot at left 400 and a 200px panel, Ban
	 * is 50 and the panel starts at 450, centered.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isShowControl) {

			final View child = getChildAt(0);

			int childLeft = 0;
			int childTop = 0;
			initControl(child);

			int Ban = (showControlRect.right - showControlRect.left - child
					.getMeasuredWidth()) / 2;
			int AbsBan = Math.abs(Ban);
			// When the slot's top leaves room for the panel, the panel sits above the slot with a
			// 2dp gap; otherwise it starts 2dp above the slot's top and overlaps the slot.
			if (showControlRect != null
					&& showControlRect.top > child.getMeasuredHeight()) {
				if ((showControlRect.left >= AbsBan)
						&& (showControlRect.right < (getMeasuredWidth() - AbsBan))) {
					childLeft = showControlRect.left + Ban;
					childTop = showControlRect.top - child.getMeasuredHeight()
							- Utils.dp2px(getContext(), 2);

					// childTop - (-height) equals childTop + height.
					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							- (-child.getMeasuredHeight()));
				} else if (showControlRect.left < AbsBan) {
					// Near the left edge the panel aligns with the slot's left side instead of
					// centering.
					childLeft = showControlRect.left;
					childTop = showControlRect.top - child.getMeasuredHeight()
							- Utils.dp2px(getContext(), 2);

					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							- (-child.getMeasuredHeight()));

				} else if (showControlRect.right >= (getMeasuredWidth() - AbsBan)) {
					// Near the right edge, left + 2 * Ban lines up the panel's right side with the
					// slot's right side.
					childLeft = showControlRect.left + Ban * 2;
					childTop = showControlRect.top - child.getMeasuredHeight()
							- Utils.dp2px(getContext(), 2);

					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							- (-child.getMeasuredHeight()));

				}

			} else if (showControlRect != null
					&& showControlRect.top <= child.getMeasuredHeight()) {
				if ((showControlRect.left >= AbsBan)
						&& (showControlRect.right < (getMeasuredWidth() - AbsBan))) {
					childLeft = showControlRect.left + Ban;
					childTop = showControlRect.top
							- Utils.dp2px(getContext(), 2);

					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							+ child.getMeasuredHeight());
				} else if (showControlRect.left < AbsBan) {
					childLeft = showControlRect.left;
					childTop = showControlRect.top
							- Utils.dp2px(getContext(), 2);

					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							+ child.getMeasuredHeight());
				} else if (showControlRect.right >= (getMeasuredWidth() - AbsBan)) {
					childLeft = showControlRect.left + Ban * 2;
					childTop = showControlRect.top
							- Utils.dp2px(getContext(), 2);

					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							+ child.getMeasuredHeight());
				}

			}

		}

	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * Binds the panel's five buttons on each layout pass, replacing any earlier listeners. All of
	 * them act on the slot at MyApplication.photoindex.
	 */
	public void initControl(View v) {
		LinearLayout photo_imageselect_template;
		LinearLayout photo_central;
		LinearLayout photo_zoomin;
		LinearLayout photo_zoomout;
		LinearLayout photo_switch;

		photo_imageselect_template = (LinearLayout) v
				.findViewById(R.id.photo_imageselect_template);
		photo_central = (LinearLayout) v.findViewById(R.id.photo_central);
		photo_zoomin = (LinearLayout) v.findViewById(R.id.photo_zoomin);
		photo_zoomout = (LinearLayout) v.findViewById(R.id.photo_zoomout);
		photo_switch = (LinearLayout) v.findViewById(R.id.photo_switch);

		photo_imageselect_template
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (mCallBack != null) {
							mCallBack.onClick(MyApplication.photoindex,
									position, true);
						}

					}
				});
		photo_central.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (List != null) {
					if (MyApplication.photoindex < List.size()) {
						BitmapEntity mBitmapEntity = List
								.get(MyApplication.photoindex);
						// Resets the selected entity against the current view size.
						mBitmapEntity.init(width, height,
								MyApplication.photoindex);
						invalidate();
					}

				}

			}
		});
		photo_zoomin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (List != null) {
					if (MyApplication.photoindex < List.size()) {
						BitmapEntity mBitmapEntity = List
								.get(MyApplication.photoindex);
						if (mBitmapEntity.bitmap != null) {

							// Zoom in and zoom out change the entity by a step of 0.1 each press.
							mBitmapEntity.zoomIn(0.1f);
							invalidate();
						}
					}

				}

			}
		});
		photo_zoomout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (List != null) {
					if (MyApplication.photoindex < List.size()) {
						BitmapEntity mBitmapEntity = List
								.get(MyApplication.photoindex);
						if (mBitmapEntity.bitmap != null) {

							mBitmapEntity.zoomOut(0.1f);
							invalidate();
						}
					}

				}

			}
		});

		photo_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (List != null) {
					if (MyApplication.photoindex < List.size()) {
						BitmapEntity mBitmapEntity = List
								.get(MyApplication.photoindex);
						if (mBitmapEntity.bitmap != null) {
							if (mCallBack != null) {
								// 交换数据
								isSwitch = true;
								oldPid = position;
								oldindex = MyApplication.photoindex;
								mCallBack.onSwitch(oldPid, oldindex, 0, 0);
							}

						}
					}

				}

			}
		});
	}

}
