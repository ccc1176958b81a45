/*
 * One photo slot on an album page, stored through ActiveAndroid, with the slot rectangle, the
 * photo's pixel transform and the page-unit values sent to the server. init loads the bitmap and
 * sets target_* so that the photo covers the slot. target_* hold the next change to apply, and
 * current_* and rect_* hold the state after that change. computeParams turns this state back into
 * page units, while zoomIn and zoomOut only set a new target_scale and a pivot.
 */
package com.torrelia.core.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.torrelia.core.utils.ImageUtil;

/**
 * 相册一页上的一个照片槽位及其中照片的变换。left/top/right/bottom、xaxis/yaxis/width/height
 * 以页面边长 MakePhotoEntity.EDGE 为单位，rect_* 和 *_start_* 是视图像素。
 */
@Table(name = "BitmapEntity")
public class BitmapEntity extends BaseDBEntity {

	@Column(name = "timeid")
	public long timeid;
	@Column(name = "parenttimeid")
	public long parenttimeid;
	@Column(name = "messageid")
	public String messageid;
	@Column(name = "bitmappath")
	public String bitmappath;
	@Column(name = "indexid")
	public int indexid;
	@Column(name = "parentIndex")
	public int parentIndex;

	/** 槽位对角线坐标 */
	@Column(name = "left")
	public int left;
	@Column(name = "top")
	public int top;
	@Column(name = "right")
	public int right;
	@Column(name = "bottom")
	public int bottom;

	/** 照片在页面上的位置、大小和旋转角度，提交给服务器 */
	@Column(name = "xaxis")
	public float xaxis;
	@Column(name = "yaxis")
	public float yaxis;
	@Column(name = "width")
	public float width;
	@Column(name = "height")
	public float height;
	@Column(name = "rotate")
	public float rotate;

	/** 变换后照片左上角、右下角在视图中的坐标 */
	@Column(name = "rect_l")
	public float rect_l;
	@Column(name = "rect_t")
	public float rect_t;
	@Column(name = "rect_r")
	public float rect_r;
	@Column(name = "rect_b")
	public float rect_b;

	@Column(name = "current_start_left")
	public int current_start_left;
	@Column(name = "current_start_top")
	public int current_start_top;
	@Column(name = "current_scale")
	public float current_scale = 1f;
	/**
	 * This field has no Column, and neither do the target values, bitmap or matrix, so they are
	 * lost when the row is reloaded; only the current start and scale are stored.
	 */
	public float current_angle;

	/** 下一次绘制要施加的变换 */
	public int target_start_left;
	public int target_start_top;
	public float target_scale = 1f;
	public float target_angle;
	public float scale_x;
	public float scale_y;
	public float rotation_x;
	public float rotation_y;

	/** 视图宽度（像素） */
	public int screenDistence;
	public Bitmap bitmap;
	public Matrix matrix;
	public RectF rect;
	public boolean isAdd;

	/** 照片重新铺满槽位，丢弃之前的变换 */
	public void init(int widthDistence, int hegihtDistence, int position) {
		// Kept so that computeParams and getRectSize can convert back; both also use it for
		// vertical values.
		screenDistence = widthDistence;
		// An existing bitmap is reused. With no bitmap and an empty path, nothing below runs and
		// the old transform stays as it was.
		if (bitmap == null && !TextUtils.isEmpty(bitmappath)) {
			bitmap = ImageUtil.getImgFromPath(bitmappath);
		}
		if (bitmap != null) {
			float l = (float) left / MakePhotoEntity.EDGE * widthDistence;
			float t = (float) top / MakePhotoEntity.EDGE * hegihtDistence;
			float r = (float) right / MakePhotoEntity.EDGE * widthDistence;
			float b = (float) bottom / MakePhotoEntity.EDGE * hegihtDistence;
			matrix = null;
			// Cover scaling: the larger of the two ratios makes the photo fill the slot on both
			// axes. A 300x200 px slot and a 600x800 photo give max(200/800, 300/600) = 0.5, so the
			// photo is drawn at 300x400 and overflows vertically.
			target_scale = Math.max((b - t) / bitmap.getHeight(), (r - l) / bitmap.getWidth());
			target_start_left = (int) l;
			target_start_top = (int) t;
			target_angle = 0;
			// current_* restart from identity so that the target values make up the whole
			// transform on the next draw.
			current_scale = 1;
			current_start_left = 0;
			current_start_top = 0;
			current_angle = 0;
			scale_x = 0;
			scale_y = 0;

			// Page-unit values for the untouched photo: the corner sits at the slot corner, and
			// both sizes are converted with the view width, the same unit computeParams uses.
			xaxis = left;
			yaxis = top;
			rotate = 0;
			width = bitmap.getWidth() * target_scale * MakePhotoEntity.EDGE / widthDistence;
			height = bitmap.getHeight() * target_scale * MakePhotoEntity.EDGE / widthDistence;
		}
	}

	/** 由当前变换算出提交给服务器的位置、大小和角度 */
	public void computeParams() {
		// Requires init to have set screenDistence and loaded a bitmap, and rect_l and rect_t must
		// hold the corner of the last drawn transform.
		xaxis = rect_l * MakePhotoEntity.EDGE / screenDistence;
		yaxis = rect_t * MakePhotoEntity.EDGE / screenDistence;
		width = bitmap.getWidth() * current_scale * MakePhotoEntity.EDGE / screenDistence;
		height = bitmap.getHeight() * current_scale * MakePhotoEntity.EDGE / screenDistence;
		rotate = current_angle;
	}

	/** 槽位在屏幕上的区域（像素） */
	public Rect getRectSize() {
		// Integer arithmetic truncates each edge, and the vertical edges are also scaled by the
		// view width.
		return new Rect(left * screenDistence / MakePhotoEntity.EDGE, top * screenDistence / MakePhotoEntity.EDGE,
				right * screenDistence / MakePhotoEntity.EDGE, bottom * screenDistence / MakePhotoEntity.EDGE);
	}

	/** 以照片中心放大 step（0.1 即放大到1.1倍） */
	public void zoomIn(float step) {
		zoom(1 + step);
	}

	/** 以照片中心缩小 step（0.1 即缩小到0.9倍） */
	public void zoomOut(float step) {
		zoom(1 - step);
	}

	private void zoom(float scale) {
		target_scale = scale;
		// The pivot is the centre of the photo's last drawn bounds, so rect_* must be up to date
		// before zooming.
		scale_x = (rect_l + rect_r) / 2;
		scale_y = (rect_t + rect_b) / 2;
	}
}
