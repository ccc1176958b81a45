/*
 * Draws a pair of axes with tick marks, optional dashed grid lines, axis and tick labels, and
 * optional marker images. It then hands the origin and the collected tick positions to drawChart,
 * which subclasses override to plot data on top. Layout comes from an XYEntity that init fills
 * from the XYChart XML attributes; onDraw clamps the axis lengths to the view size and then runs
 * drawXY. All drawing shares the single mPaint, so each draw call depends on the setPaint or
 * setTextPaint call made just before it. Tick positions are appended to xList and yList only while
 * each list is shorter than the entity's point list.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torrelia.core.entity.XYEntity;
import com.torrelia.core.entity.XYPoint;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class ChartXYView extends View {
	/**
	 * attrs is kept so init can read the XYChart attributes. entity already exists here because
	 * field initializers run before the constructor body.
	 */
	public ChartXYView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	public XYEntity getEntity() {
		return entity;
	}

	public void setEntity(XYEntity entity) {
		this.entity = entity;
	}

	/**
	 * Without attrs, init reads no attributes, and entity keeps whatever values XYEntity starts
	 * with.
	 */
	public ChartXYView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public XYEntity entity = new XYEntity();
	public List<PointF> xList = new ArrayList<PointF>();
	public List<PointF> yList = new ArrayList<PointF>();
	public Paint mPaint;
	public PointF centerPoint;
	/**
	 * When true, drawXY draws a dashed horizontal grid line at every drawn y tick. It is read from
	 * XYChart_dash, which defaults to true.
	 */
	public boolean dash = true;
	/**
	 * Number of equal slices that xLength is cut into for dashes. Every second slice is drawn, so
	 * 100 gives 50 dashes.
	 */
	public int dashNum = 100;
	public AttributeSet attrs;
	public Context context;

	/**
	 * Copies each XYChart attribute into entity. The fallback values given to
	 * getDimensionPixelOffset are pixel counts, not dp.
	 */
	public void init() {
		if (attrs != null) {
			TypedArray mTypeArray = context.obtainStyledAttributes(attrs,
					R.styleable.XYChart);
			// 是否绘制虚线
			dash = mTypeArray.getBoolean(R.styleable.XYChart_dash, true);

			// x、y 轴向外延伸的大小
			int exirtDistence_x = mTypeArray
					.getDimensionPixelOffset(R.styleable.XYChart_exirtDistence_x, 50);
			int exirtDistence_y = mTypeArray
					.getDimensionPixelOffset(R.styleable.XYChart_exirtDistence_y, 50);

			// 原点0的大小、间距，颜色
			int centerSize = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_centerSize, 35);
			int centerPending = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_centerPending, 30);
			int centerColor = mTypeArray.getColor(R.styleable.XYChart_centerColor, Color.BLACK);

			// x、y 轴向颜色
			int xLineColor = mTypeArray.getColor(R.styleable.XYChart_xLineColor, Color.BLACK);
			int yLineColor = mTypeArray.getColor(R.styleable.XYChart_yLineColor, Color.BLACK);

			// x、y 轴向名称
			String xLineName = mTypeArray.getString(R.styleable.XYChart_xLineName);
			String yLineName = mTypeArray.getString(R.styleable.XYChart_yLineName);

			// x、y 轴距离原点的偏移量
			int xPending = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_xPending, 100);
			int yPending = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_yPending, 100);

			// x、y 轴向长度
			int xLength = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_xLength, 300);
			int yLength = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_yLength, 300);

			// x、y 轴向线条宽度
			int xWidth = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_xWidth, 3);
			int yWidth = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_yWidth, 3);

			// x、y 轴向坐标宽度
			int xPointWidth = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_xPointWidth, 5);
			int yPointWidth = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_yPointWidth, 5);

			// x、y 轴向名称距离坐标轴的距离
			int xLineNSpace = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_xLineNSpace, 20);
			int yLineNSpace = mTypeArray.getDimensionPixelOffset(R.styleable.XYChart_yLineNSpace, 20);

			entity.exirtDistence_x = exirtDistence_x;
			entity.exirtDistence_y = exirtDistence_y;

			entity.centerSize = centerSize;
			entity.centerPending = centerPending;
			entity.centerColor = centerColor;

			entity.xLineColor = xLineColor;
			entity.yLineColor = yLineColor;

			// A missing or empty axis name leaves entity's current name in place.
			if (!TextUtils.isEmpty(xLineName)) {
				entity.xLineName = xLineName;
			}

			if (!TextUtils.isEmpty(yLineName)) {
				entity.yLineName = yLineName;
			}

			entity.xPending = xPending;
			entity.yPending = yPending;

			entity.xLength = xLength;
			entity.yLength = yLength;

			entity.xWidth = xWidth;
			entity.yWidth = yWidth;

			entity.xPointWidth = xPointWidth;
			entity.yPointWidth = yPointWidth;

			entity.xLineNSpace = xLineNSpace;
			entity.yLineNSpace = yLineNSpace;

			mTypeArray.recycle();
		}
		// mPaint is created whether or not attrs was given.
		mPaint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clamps each axis so that it, its overhang and a 30dp margin fit in the view. The x
		// length subtracts the y overhang, and the y length the x overhang. For example, a
		// 1080-pixel-wide view with exirtDistence_y 50, yPending 100 and 30dp at 90 pixels limits
		// xLength to 840. The result is written back to entity, so lengths can shrink on a later
		// draw but never grow back.
		entity.xLength = Math
				.min(entity.xLength, getMeasuredWidth() - entity.exirtDistence_y
						- entity.yPending
						- Utils.dp2px(context,
						30));
		entity.yLength = Math
				.min(entity.yLength, getMeasuredHeight()
						- entity.exirtDistence_x - entity.xPending
						- Utils.dp2px(context,
						30));
		drawXY(canvas);
	}

	/**
	 * Called at the end of every drawXY with the origin and the tick positions in xList and yList.
	 * It draws nothing here, so subclasses override it.
	 */
	public void drawChart(Canvas canvas, PointF centerPoint,
			List<PointF> xPointList, List<PointF> yPointList) {

	}

	/**
	 * paintStyle 1 selects fill and 2 selects stroke; any other value leaves the current style
	 * unchanged.
	 */
	public void setPaint(int color, float strokeWidth, int paintStyle) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setAntiAlias(true);// 是否抗锯齿
		mPaint.setColor(color);// 颜色
		mPaint.setStrokeWidth(strokeWidth);// 画笔宽度
		if (paintStyle == 1) { // 填充
			mPaint.setStyle(Style.FILL);
		} else if (paintStyle == 2) { // 描边
			mPaint.setStyle(Style.STROKE);
		}
	}

	/**
	 * 设置文字画笔，字号固定为16
	 * 
	 * @param color
	 * @param textSize
	 */
	public void setTextPaint(int color, float textSize) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setAntiAlias(true);// 是否抗锯齿
		mPaint.setColor(color);// 颜色
		// The size always comes from Utils.getTextSize with 16, so the textSize argument has no
		// effect.
		mPaint.setTextSize(Utils.getTextSize(16, context));
		mPaint.setStyle(Style.FILL);
	}

	/**
	 * Returns only the descent below the baseline for the current font settings, so the result
	 * depends on the text size set just before the call.
	 */
	public float getTextHeight() {
		FontMetrics metrics = mPaint.getFontMetrics();
		return metrics.descent;
	}

	private void drawXY(Canvas canvas) {

		// The origin is at (yPending, measured height - xPending). yPending is the gap from the
		// left edge and xPending the gap from the bottom.
		Path path_x = new Path();
		setPaint(entity.xLineColor, entity.xWidth, 2);
		// x轴
		path_x.moveTo(entity.yPending, getMeasureH() - entity.xPending);
		// In this branch path_x gets only its start point, so the dashes drawn here replace the
		// solid x axis.
		if (entity.xLineDash) {// 画虚线
			Path path_dash_x = new Path();
			path_dash_x.moveTo(entity.yPending, getMeasureH()
					- entity.xPending);
			setPaint(entity.dashColor, entity.yWidth, 2);
			// i advances by two each pass, drawing slice i+1 to i+2 and skipping the next. With
			// xLength 300 and dashNum 100, dashes are 3 pixels long with 3-pixel gaps, starting
			// yPointWidth right of the y axis.
			for (int i = 0; i < dashNum; i++, i++) {
				path_dash_x
						.moveTo(entity.yPending
										+ entity.yPointWidth + entity.xLength * (i + 1)
										/ dashNum,
								getMeasureH() - entity.xPending);
				path_dash_x
						.lineTo(entity.yPending
										+ entity.yPointWidth + entity.xLength * (i + 2)
										/ dashNum,
								getMeasureH() - entity.xPending);
			}
			canvas.drawPath(path_dash_x, mPaint);

			ArrayList<XYPoint> yPointList = entity.yPointList;
			// The marker bitmap and red "0" at the right end of the x axis appear only in the
			// dashed case, only with rightPoint set and at least one y point. They are positioned
			// from the first y point's offset and name width, and the bitmap is decoded on each
			// draw.
			if (entity.rightPoint && yPointList != null && yPointList.size() > 0) {
				XYPoint xyPoint = yPointList.get(0);

				Bitmap xin_bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.xin_png_2);

				canvas.drawBitmap(
						xin_bitmap,
						getMeasuredWidth()
						- xyPoint.yPending
						- mPaint.measureText(xyPoint.name)
						/ 2
						- xin_bitmap.getWidth()
						/ 2, getMeasureH()
						- entity.xPending
						+ getTextHeight() / 2
						- xin_bitmap
						.getHeight()
						/ 2
						- Utils.dp2px(context,
						4), mPaint

				);
				setTextPaint(Color.RED, xyPoint.nameSize);
				canvas
						.drawText(
								"0",
								getMeasuredWidth() - xyPoint.yPending
										- mPaint.measureText(xyPoint.name),
								getMeasureH() - entity.xPending
										+ getTextHeight() / 2, mPaint);

			}

		} else {
			// The solid axis runs exirtDistence_x past the end of xLength.
			path_x.lineTo(entity.yPending + entity.xLength
					+ entity.exirtDistence_x, getMeasureH() - entity.xPending);
		}
		// 绘制x轴名字
		setTextPaint(Color.BLACK, 40);
		canvas.drawText(entity.xLineName, entity.yPending + entity.xLength
				+ entity.exirtDistence_x,
				getMeasureH() - entity.xPending + entity.xLineNSpace
						+ getTextHeight(), mPaint);
		// 画直线
		setPaint(entity.xLineColor, entity.xWidth, 2);
		Path path_x_point = new Path();

		// Tick i sits at yPending + (i + 1) * getXDistence(), so the first tick is one spacing
		// right of the origin and none lies on it.
		path_x_point.moveTo(entity.yPending + entity.getXDistence(),
				getMeasureH() - entity.xPending);
		for (int i = 0; i < entity.xPointList.size(); i++) {
			XYPoint xyPoint = entity.xPointList.get(i);
			if (xyPoint.isDraw) {
				setPaint(xyPoint.color, entity.xWidth, 2);
				// 画x轴坐标点
				path_x_point.lineTo(entity.yPending + (i + 1)
						* entity.getXDistence(), getMeasureH() - entity.xPending
						- entity.xPointWidth);
				path_x_point.moveTo(entity.yPending + (i + 2)
						* entity.getXDistence(), getMeasureH()
						- entity.xPending);
				PointF p_x = new PointF(entity.yPending + (i + 1)
										* entity.getXDistence(),
						getMeasureH() - entity.xPending);
				xyPoint.p = p_x;
				// When every point is drawn, xList is filled on the first draw and later draws add
				// nothing, so it keeps the first draw's positions while xyPoint.p is refreshed
				// every time.
				if (xList.size() < entity.xPointList.size()) {
					xList.add(p_x);
				}

			}
			// The whole path built so far is stroked on every pass, in the paint set for that
			// pass.
			canvas.drawPath(path_x_point, mPaint);

			setPaint(entity.xLineColor, entity.xWidth, 2);
		}

		setPaint(entity.xLineColor, entity.xWidth, 2);
		canvas.drawPath(path_x, mPaint);
		Path path_y = new Path();
		setPaint(entity.yLineColor, entity.yWidth, 2);
		// y轴
		path_y.moveTo(entity.yPending, getMeasureH() - entity.xPending);
		// The y axis rises yLength plus the exirtDistence_y overhang above the origin.
		path_y.lineTo(entity.yPending, getMeasureH() - entity.xPending
				- entity.yLength - entity.exirtDistence_y);

		// 绘制y轴名字
		setTextPaint(Color.BLACK, 40);

		// The y axis name is centred on a point yLineNSpace left of the axis, and placed 20 pixels
		// plus the descent above the axis top.
		canvas.drawText(entity.yLineName, entity.yPending - entity.yLineNSpace
				- mPaint.measureText(entity.yLineName) / 2, getMeasureH()
				- entity.xPending - entity.yLength - entity.exirtDistence_y
				- getTextHeight() - 20, mPaint);
		// 画y轴坐标点
		setPaint(entity.yLineColor, entity.yWidth, 2);
		Path path_y_point = new Path();
		path_y_point.moveTo(entity.yPending, getMeasureH() - entity.xPending
				- entity.getYDistence());
		for (int i = 0; i < entity.yPointList.size(); i++) {
			XYPoint xyPoint = entity.yPointList.get(i);
			if (xyPoint.isDraw) {
				// Each y tick is a stub yPointWidth long, pointing right at (i + 1) *
				// getYDistence() above the origin.
				path_y_point.lineTo(entity.yPending + entity.yPointWidth,
						getMeasureH() - entity.xPending - (i + 1)
								* entity.getYDistence());

				// The grid line for this row uses the same slicing as the x dashes, in
				// entity.dashColor, spanning xLength right of the tick.
				if (dash) {
					setPaint(xyPoint.color, entity.yWidth, 2);
					Path path_dash = new Path();

					setPaint(entity.dashColor, entity.yWidth, 2);
					for (int j = 0; j < dashNum; j++, j++) {

						path_dash.moveTo(entity.yPending + entity.yPointWidth
										+ entity.xLength * (j + 1) / dashNum,
								getMeasureH() - entity.xPending - (i + 1)
										* entity.getYDistence());
						path_dash.lineTo(entity.yPending + entity.yPointWidth
										+ entity.xLength * (j + 2) / dashNum,
								getMeasureH() - entity.xPending - (i + 1)
										* entity.getYDistence());
					}
					canvas.drawPath(path_dash, mPaint);
					setPaint(xyPoint.color, entity.yWidth, 2);
				}

				path_y_point.moveTo(entity.yPending, getMeasureH()
						- entity.xPending - (i + 2) * entity.getYDistence());
				PointF p_y = new PointF(entity.yPending, getMeasureH()
										- entity.xPending - (i + 1)
										* entity.getYDistence());
				xyPoint.p = p_y;
				// Filled under the same rule as xList.
				if (yList.size() < entity.yPointList.size()) {
					yList.add(p_y);
				}
			}

			canvas.drawPath(path_y_point, mPaint);

			setPaint(entity.yLineColor, entity.yWidth, 2);
		}
		setPaint(entity.yLineColor, entity.yWidth, 2);
		canvas.drawPath(path_y, mPaint);
		// 原点
		int saveCount = canvas.save();
		setTextPaint(entity.centerColor, entity.centerSize);
		// The origin label sits centerPending to the left of and below the origin, in centerColor.
		canvas.drawText("0", entity.yPending - entity.centerPending,
				getMeasureH() - entity.xPending + entity.centerPending, mPaint);
		canvas.restoreToCount(saveCount);

		// 绘制x轴坐标名字,图片,需要在坐标全部画完才画上去
		for (int i = 0; i < entity.xPointList.size(); i++) {
			XYPoint xyPoint = entity.xPointList.get(i);
			// 设置Paint样式
			setTextPaint(xyPoint.nameColor, xyPoint.nameSize);
			Bitmap bitmap = null;
			// A positive image value is used as a drawable resource id. The bitmap is decoded on
			// every draw and placed below the tick, shifted left by half the name's width.
			if (xyPoint.image > 0) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						xyPoint.image);
				canvas.drawBitmap(bitmap, entity.yPending + (i + 1)
						* entity.getXDistence() - mPaint.measureText(xyPoint.name)
						/ 2, getMeasureH() - entity.xPending + xyPoint.xPending
						+ getTextHeight(), mPaint);
			}
			if (!TextUtils.isEmpty(xyPoint.name)) {
				// With an image, the name goes under it: 5 pixels right, and the bitmap height
				// plus 40 pixels lower.
				if (bitmap != null) {
					canvas.drawText(
							xyPoint.name,
							entity.yPending + (i + 1) * entity.getXDistence()
									- mPaint.measureText(xyPoint.name) / 2 + 5,
							getMeasureH() - entity.xPending + xyPoint.xPending
									+ getTextHeight() + bitmap.getHeight() + 40,
							mPaint);
				} else {
					canvas.drawText(xyPoint.name, entity.yPending + (i + 1)
							* entity.getXDistence() - mPaint.measureText(xyPoint.name)
							/ 2, getMeasureH() - entity.xPending + xyPoint.xPending
							+ getTextHeight(), mPaint);
				}

			}

		}

		// 绘制y轴坐标名字
		for (int i = 0; i < entity.yPointList.size(); i++) {
			XYPoint xyPoint = entity.yPointList.get(i);
			// 设置Paint样式
			setTextPaint(xyPoint.nameColor, xyPoint.nameSize);

			// Each y name ends xyPoint.yPending left of the axis, right-aligned by subtracting its
			// measured width. Its baseline is half a descent below the row.
			canvas.drawText(
					xyPoint.name,
					entity.yPending - xyPoint.yPending
							- mPaint.measureText(xyPoint.name),
					getMeasureH() - entity.xPending - (i + 1)
							* entity.getYDistence() + getTextHeight() / 2, mPaint);

			// With rightPoint set, every y row also gets the marker bitmap and the same name in
			// red at the view's right edge.
			if (entity.rightPoint) {
				Bitmap xin_bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.xin_png_2);

				canvas.drawBitmap(
						xin_bitmap,
						getMeasuredWidth()
						- xyPoint.yPending
						- mPaint.measureText(xyPoint.name)
						/ 2
						- xin_bitmap.getWidth()
						/ 2, getMeasureH() - entity.xPending
						- (i + 1) * entity.getYDistence()
						+ getTextHeight() / 2
						- xin_bitmap.getHeight() / 2 - Utils.dp2px(context,
						4),

						mPaint

				);
				setTextPaint(Color.RED, xyPoint.nameSize);
				canvas.drawText(xyPoint.name, getMeasuredWidth()
						- xyPoint.yPending - mPaint.measureText(xyPoint.name),
						getMeasureH() - entity.xPending - (i + 1)
								* entity.getYDistence() + getTextHeight() / 2,
						mPaint);

			}

		}
		// centerPoint is recomputed on every draw from the possibly clamped layout, just before
		// the subclass hook runs.
		centerPoint = new PointF(entity.yPending, getMeasureH()
				- entity.xPending);
		drawChart(canvas, centerPoint, xList, yList);
	}

	/**
	 * Measured height as a float, the base of every y coordinate in drawXY.
	 */
	public float getMeasureH() {
		return getMeasuredHeight();
	}
}
