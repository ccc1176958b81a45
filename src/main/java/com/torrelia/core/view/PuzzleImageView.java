/*
 * Composes a picture from a background bitmap and a stack of movable pictures, draws it, and
 * exports it. setmPicResouce replaces the pictures and lays them out in a grid, and each size
 * change repeats that layout. List order is drawing order, so the last item is on top.
 * onTouchEvent selects the topmost picture under the finger, moves it to the end, and drags or
 * pinches it by changing its matrix, reporting each change to the operate listener. status is
 * static, shared by all instances. drawPuzzle serves both the screen and the exported bitmap.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图: pictures laid over a background picture. A touched picture is selected and can be
 * dragged or pinched; the background is switched with nextPic/prePic; shareWeixin hands the
 * composed bitmap to SaveBit.
 */
public class PuzzleImageView extends View {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2, READY = 6;
	/** READY (6) once pictures are laid out and no finger is moving them. */
	public static int status = NONE;
	private Context context;
	private SaveBit saveBit;
	private onOperateListener operate;
	/**
	 * Back-to-front drawing order; touch handling moves the selected picture to the end.
	 */
	private final List<BitmapAttr> pics = new ArrayList<BitmapAttr>();
	private List<Integer> mBackPicList;
	private int backIndex;
	private Bitmap back;
	/**
	 * The picture outlined in red and moved by touch; null when none is selected.
	 */
	private BitmapAttr selected;
	/**
	 * lastX and lastY hold the previous finger point for drags, and lastDist the previous
	 * two-finger spacing for pinches.
	 */
	private float lastX, lastY, lastDist;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public interface SaveBit {
		void saveComplete(Bitmap bitmap);
	}

	public interface onOperateListener {
		void operate(BitmapAttr attr);
	}

	public static class BitmapAttr {
		public Bitmap bitmap;
		public Matrix matrix = new Matrix();

		/**
		 * The bitmap's rectangle mapped through its matrix, i.e. its box on screen, used for hit
		 * testing and the selection outline.
		 */
		RectF bounds() {
			RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(r);
			return r;
		}
	}

	public PuzzleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The stroke width only matters for the selection outline drawn in STROKE style.
		paint.setStrokeWidth(3);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSaveBit(SaveBit saveBit) {
		this.saveBit = saveBit;
	}

	public void setOperate(onOperateListener operate) {
		this.operate = operate;
	}

	/**
	 * Clears the selection, since the old selected picture is no longer in the list; status
	 * becomes READY even for an empty list or an unmeasured view.
	 */
	public void setmPicResouce(List<Bitmap> list) {
		pics.clear();
		selected = null;
		for (Bitmap b : list) {
			BitmapAttr attr = new BitmapAttr();
			attr.bitmap = b;
			pics.add(attr);
		}
		arrange();
		status = READY;
	}

	/** Puts the pictures in a grid of one or two columns, each fitted into 80% of its cell. */
	private void arrange() {
		int n = pics.size(), w = getWidth(), h = getHeight();
		// Before the first layout the width is 0, so arranging waits for onSizeChanged.
		if (n == 0 || w == 0)
			return;
		// Example: 3 pictures give 2 columns and 2 rows; in a 600x800 view each cell is 300x400.
		int cols = n == 1 ? 1 : 2, rows = (n + cols - 1) / cols;
		float cw = (float) w / cols, ch = (float) h / rows;
		for (int i = 0; i < n; i++) {
			BitmapAttr a = pics.get(i);
			int bw = a.bitmap.getWidth(), bh = a.bitmap.getHeight();
			// The smaller ratio keeps the aspect: a 1000x500 bitmap in a 300x400 cell gets s =
			// min(0.24, 0.64) = 0.24, so it is drawn 240x120.
			float s = Math.min(cw * 0.8f / bw, ch * 0.8f / bh);
			a.matrix.setScale(s, s);
			// Centres the scaled bitmap in cell (i % cols, i / cols); picture 2 of the example
			// lands in the middle of the lower left cell.
			a.matrix.postTranslate(cw * (i % cols + 0.5f) - bw * s / 2, ch * (i / cols + 0.5f) - bh * s / 2);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every resize puts all pictures back on the grid, dropping earlier drags and zooms.
		arrange();
	}

	public void setmBackPicList(List<Integer> list) {
		mBackPicList = list;
		// Starts from the first background; the list must not be empty, since loadBack reads index
		// 0 at once.
		backIndex = 0;
		loadBack();
	}

	private void loadBack() {
		// The previous background is recycled before the next is decoded, so only one is held at a
		// time.
		if (back != null)
			back.recycle();
		back = BitmapFactory.decodeResource(context.getResources(), mBackPicList.get(backIndex));
		invalidate();
	}

	public void nextPic() {
		if (mBackPicList != null && mBackPicList.size() > 0) {
			// Wraps around: with 4 backgrounds, index 3 goes to 0.
			backIndex = (backIndex + 1) % mBackPicList.size();
			loadBack();
		}
	}

	public void prePic() {
		if (mBackPicList != null && mBackPicList.size() > 0) {
			// Adding the size before subtracting keeps the index non-negative: index 0 of 4 goes
			// to 3.
			backIndex = (backIndex + mBackPicList.size() - 1) % mBackPicList.size();
			loadBack();
		}
	}

	/** Removes the selected picture; returns a message when nothing is selected. */
	public String deletePicture() {
		if (selected == null)
			return "请先点击选择要删除的图片！";
		pics.remove(selected);
		selected = null;
		invalidate();
		return null;
	}

	/**
	 * Only the background bitmap is recycled; the pictures are just dropped from the list, and the
	 * static status becomes NONE for every instance.
	 */
	public void releaseBitmap() {
		if (back != null)
			back.recycle();
		back = null;
		pics.clear();
		selected = null;
		status = NONE;
	}

	public void shareWeixin() {
		// Drawn at the view's current size with the same drawPuzzle as onDraw, so the export has
		// no selection outline; the view must already have a size, since createBitmap rejects zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawPuzzle(new Canvas(bitmap));
		if (saveBit != null)
			saveBit.saveComplete(bitmap);
	}

	private void drawPuzzle(Canvas canvas) {
		if (back != null)
			canvas.drawBitmap(back, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		for (BitmapAttr a : pics)
			canvas.drawBitmap(a.bitmap, a.matrix, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPuzzle(canvas);
		if (selected != null) {
			// The shared paint is set to STROKE only for the outline and put back to FILL
			// afterwards.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xffff0000);
			canvas.drawRect(selected.bounds(), paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	private float dist(MotionEvent e) {
		// Distance between the first two pointers; only valid while at least two are down.
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Searching from the end finds the topmost picture first; the hit is moved to the end
			// so it draws on top, and a touch on empty space clears the selection.
			selected = null;
			for (int i = pics.size() - 1; i >= 0; i--) {
				if (pics.get(i).bounds().contains(e.getX(), e.getY())) {
					selected = pics.remove(i);
					pics.add(selected);
					status = DRAG;
					break;
				}
			}
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pinching needs a selected picture; the spacing when the second finger lands is the
			// zoom reference.
			if (selected != null) {
				lastDist = dist(e);
				status = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (status == DRAG) {
				// Moves by the finger travel since the previous event, in view coordinates.
				selected.matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			} else if (status == ZOOM && lastDist > 0) {
				float d = dist(e);
				// Scales by the change in spacing about the fingers' midpoint: spacing going from
				// 100 to 120 scales by 1.2.
				selected.matrix.postScale(d / lastDist, d / lastDist, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
				lastDist = d;
			} else
				break;
			// The listener hears only about real drags and zooms, not idle moves.
			if (operate != null)
				operate.operate(selected);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any finger lifting ends the gesture, so later moves do nothing until the next down;
			// with no pictures status keeps its value.
			if (!pics.isEmpty())
				status = READY;
			break;
		}
		// Redraws after every event, including those that changed nothing.
		invalidate();
		return true;
	}
}
