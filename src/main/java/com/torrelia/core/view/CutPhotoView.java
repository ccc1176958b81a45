/*
 * Shows a bitmap stretched to fill the view, lays a movable and resizable crop box over it, and
 * can cut the image to that box. Nothing is drawn until init supplies the bitmap. The first onDraw
 * sizes the box to a fifth of the measured view and centres it. A press picks a region: the inner
 * area drags the box, and the four corner boxes resize it. Each move edits centerPoint and the box
 * size, rebuilds every hit rectangle through buildRect and redraws. cutPhoto masks the stretched
 * bitmap with the current box.
 */
package com.torrelia.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torrelia.core.utils.Utils;

public class CutPhotoView extends ImageView {
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Rebuilt on every draw from centerPoint and the current box size.
     */
    private RectF frameRect;
    /**
     * Centre of the crop box in view coordinates; it is created in the first onDraw.
     */
    private PointF centerPoint;
    private float mCanvasWidth;
    private float mCanvasHeight;
    /**
     * Starting size only; the first onDraw replaces both with a fifth of the view's measured size.
     */
    private float mCutWidth = Utils.dp2px(getContext(), 100);
    private float mCutHeight = Utils.dp2px(getContext(), 100);
    private float mCutScale = 1.0f;
    private boolean isCanDraw = false;
    private RectF area;
    /**
     * Limits where the centre may go while dragging; buildRect rebuilds it from the current box
     * size.
     */
    private RectF moveArea;//顶部不准动，准许区域移动

    /**
     * Has the same bounds as the drawn frame; cutPhoto uses it as the mask.
     */
    private RectF clickArea;
    private RectF Maxarea;//准许拉伸范围
    /**
     * Each corner box is a square of side 2*dx, centred on a point set ax in from a frame corner.
     */
    private RectF leftTop;
    private RectF rightTop;
    private RectF leftButtom;
    private RectF rightButtom;
    private int AColor = 0xff45d4f4;//设置选择框颜色
    /**
     * Length of each corner mark, and also half the smallest box side that a resize allows.
     */
    private float ALength = Utils.dp2px(getContext(), 20);//设置选择框长度

    /**
     * Makes the sizing that depends on layout run once, on the first draw.
     */
    private boolean isFirst = true;

    private float dx = Utils.dp2px(getContext(), 20);		//角的触摸区域半径
    private float ax = Utils.dp2px(getContext(),8);		//八字外表面距离框的距离

    private float down_x;
    private float down_y;
    /**
     * Region hit by the last press: 0 drags, 1 to 4 are the corners, -1 is none.
     */
    private int type = -1;

    public CutPhotoView(Context context) {
        super(context);
    }

    public CutPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds every hit and limit rectangle from centerPoint, mCutWidth and mCutHeight, so it
     * must run after any change to them. The drag area spans the full width but is cut short top
     * and bottom by dx+ax, which is where the corner boxes start, so they meet only on a shared
     * edge. Example: a 200x300 box centred at (500,750) with dx=20 and ax=8 gives area y from 628
     * to 872, and leftTop y from 588 to 628.
     */
    public void buildRect() {
        moveArea = new RectF(mCutWidth / 2, mCutHeight / 2, mCanvasWidth
                - mCutWidth / 2, mCanvasHeight - mCutHeight * 2 / 3);
        area = new RectF(centerPoint.x - mCutWidth / 2, centerPoint.y
                - (mCutHeight / 2 - dx - ax), centerPoint.x + mCutWidth / 2,
                centerPoint.y + (mCutHeight / 2 - dx - ax));
        clickArea = new RectF(centerPoint.x - mCutWidth / 2, centerPoint.y
                - mCutHeight / 2, centerPoint.x + mCutWidth / 2, centerPoint.y
                + mCutHeight / 2);
        Maxarea = new RectF(centerPoint.x - (mCutWidth / 2 + dx - ax),
                centerPoint.y - (mCutHeight / 2 + dx - ax),
                centerPoint.x + (mCutWidth / 2 + dx - ax), centerPoint.y
                + (mCutHeight / 2 + dx - ax));
        leftTop = new RectF(centerPoint.x - (mCutWidth / 2 - ax) - dx,
                centerPoint.y - (mCutHeight / 2 - ax) - dx, centerPoint.x
                - (mCutWidth / 2 - ax) + dx, centerPoint.y
                - (mCutHeight / 2 - ax) + dx);
        leftButtom = new RectF(centerPoint.x - (mCutWidth / 2 - ax) - dx,
                centerPoint.y + (mCutHeight / 2 - ax) - dx, centerPoint.x
                - (mCutWidth / 2 - ax) + dx, centerPoint.y
                + (mCutHeight / 2 - ax) + dx);
        rightTop = new RectF(centerPoint.x + (mCutWidth / 2 - ax) - dx,
                centerPoint.y - (mCutHeight / 2 - ax) - dx, centerPoint.x
                + (mCutWidth / 2 - ax) + dx, centerPoint.y
                - (mCutHeight / 2 - ax) + dx);
        rightButtom = new RectF(centerPoint.x + (mCutWidth / 2 - ax) - dx,
                centerPoint.y + (mCutHeight / 2 - ax) - dx, centerPoint.x
                + (mCutWidth / 2 - ax) + dx, centerPoint.y
                + (mCutHeight / 2 - ax) + dx);
    }


    private int imageWidth, imageHeight;

    /**
     * Stores the bitmap, the scale and the image size, and turns drawing on; the view draws no
     * image or frame before this call.
     */
    public void init(Bitmap bitmap, float mCutScale, int imageWidth, int imageHeight) {
        mBitmap = bitmap;
        this.mCutScale = mCutScale;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        mPaint = new Paint();
        isCanDraw = true;
        invalidate();
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The measured size is read on the first draw because it is only known after layout.
        // Example: a 1000x1500 view gives a 200x300 box centred at (500,750).
        if (isFirst) {
            mCanvasWidth = getMeasuredWidth();
            mCanvasHeight = getMeasuredHeight();
            mCutWidth = mCanvasWidth / 5;
            mCutHeight = mCanvasHeight / 5;
            buildScale(mCutScale);
            centerPoint = new PointF(mCanvasWidth / 2, mCanvasHeight / 2);
            buildRect();
            isFirst = false;
        }

        // The bitmap is drawn first so that the frame is painted over it.
        if (isCanDraw) {
            canvas.save();
            drawBitmap(canvas);
            drawRectFrame(canvas, centerPoint);
            canvas.restore();
            Log.i("CutPhotoView", "-onDraw-->");
        }
    }

    public void buildScale(float scale) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On press, down_x and down_y start the drag, and the test order picks the region; area is
        // tested first, so it wins on the edge it shares with a corner box. area and the corner
        // boxes exist only after the first onDraw has run buildRect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            down_x = x;
            down_y = y;
            if (area.contains(x, y)) {
                type = 0;//移动区域
            } else if (leftTop.contains(x, y)) {
                type = 1;//左上区域
            } else if (rightTop.contains(x, y)) {
                type = 2;//右上区域
            } else if (leftButtom.contains(x, y)) {
                type = 3;//左下区域
            } else if (rightButtom.contains(x, y)) {
                type = 4;//右下区域
            } else {
                type = -1;
            }
            // Returning true claims the gesture, so the ACTION_MOVE events that follow reach this
            // view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // Each move applies only the step since the last event, then resets down_x and down_y
            // to the current point.
            if (type == 0) {
                float ddx = x - down_x;
                float ddy = y - down_y;
                centerPoint.x += ddx;
                centerPoint.y += ddy;
                // Clamps the centre into moveArea; a centre out of range is put 1px inside the
                // limit.
                if (centerPoint.x < moveArea.left)
                    centerPoint.x = moveArea.left + 1;
                if (centerPoint.x > moveArea.right)
                    centerPoint.x = moveArea.right - 1;
                if (centerPoint.y < moveArea.top)
                    centerPoint.y = moveArea.top + 1;
                if (centerPoint.y > moveArea.bottom)
                    centerPoint.y = moveArea.bottom - 1;
                down_x = x;
                down_y = y;
                buildScale(mCutScale);
                buildRect();
                invalidate();
            } else if (type == 1) {
                // Dragging the top-left corner right or down shrinks the box. The centre moves by
                // half of the clamped size change, so the bottom and right edges stay fixed.
                // Example: a drag of (10,6) turns 200x300 into 190x294 and moves the centre by
                // (5,3). Sizes never drop below 2*ALength.
                float ddx = x - down_x;
                float ddy = y - down_y;
                float oldW = mCutWidth, oldH = mCutHeight;
                mCutWidth -= ddx;
                mCutHeight -= ddy;
                if (mCutWidth < ALength * 2)
                    mCutWidth = ALength * 2;
                if (mCutHeight < ALength * 2)
                    mCutHeight = ALength * 2;
                centerPoint.x -= (mCutWidth - oldW) / 2;
                centerPoint.y -= (mCutHeight - oldH) / 2;
                down_x = x;
                down_y = y;
                buildScale(mCutScale);
                buildRect();
                invalidate();
            } else if (type == 2) {
                float ddx = x - down_x;
                float ddy = y - down_y;
                // On the right-top corner, x grows the width while y shrinks the height. The
                // centre follows half of each size change.
                float oldW = mCutWidth, oldH = mCutHeight;
                mCutWidth += ddx;
                mCutHeight -= ddy;
                if (mCutWidth < ALength * 2)
                    mCutWidth = ALength * 2;
                if (mCutHeight < ALength * 2)
                    mCutHeight = ALength * 2;
                centerPoint.x += (mCutWidth - oldW) / 2;
                centerPoint.y -= (mCutHeight - oldH) / 2;
                down_x = x;
                down_y = y;
                buildScale(mCutScale);
                buildRect();
                invalidate();
            } else if (type == 3) {
                // Bottom-left: x shrinks the width and y grows the height; the centre shift keeps
                // the top and right edges fixed.
                float ddx = x - down_x;
                float ddy = y - down_y;
                float oldW = mCutWidth, oldH = mCutHeight;
                mCutWidth -= ddx;
                mCutHeight += ddy;
                if (mCutWidth < ALength * 2)
                    mCutWidth = ALength * 2;
                if (mCutHeight < ALength * 2)
                    mCutHeight = ALength * 2;
                centerPoint.x -= (mCutWidth - oldW) / 2;
                centerPoint.y += (mCutHeight - oldH) / 2;
                down_x = x;
                down_y = y;
                buildScale(mCutScale);
                buildRect();
                invalidate();
            } else if (type == 4) {
                // Bottom-right: both axes grow with the drag, and the top-left corner stays put.
                float ddx = x - down_x;
                float ddy = y - down_y;
                float oldW = mCutWidth, oldH = mCutHeight;
                mCutWidth += ddx;
                mCutHeight += ddy;
                if (mCutWidth < ALength * 2)
                    mCutWidth = ALength * 2;
                if (mCutHeight < ALength * 2)
                    mCutHeight = ALength * 2;
                centerPoint.x += (mCutWidth - oldW) / 2;
                centerPoint.y += (mCutHeight - oldH) / 2;
                down_x = x;
                down_y = y;
                buildScale(mCutScale);
                buildRect();
                invalidate();
            }
        }
        // Move events and any other action end here with the result of the base ImageView
        // handling.
        return super.onTouchEvent(event);
    }

    /**
     * 更改图片大小
     *
     * @param bitmap
     * @param newWidth  要改变的宽度
     * @param newHeight 要改变的高度
     * @return
     */
    private Bitmap zoom(Bitmap bitmap, float newWidth, float newHeight) {
        //计算缩放比例
        float scale_w = newWidth / bitmap.getWidth();
        // Separate x and y factors stretch the bitmap to exactly the requested size without
        // keeping its aspect. Example: 500x250 to 1000x1000 gives factors 2 and 4.
        float scale_h = newHeight / bitmap.getHeight();

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);

        // 得到新的图片
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    private void drawBitmap(Canvas canvas) {
        if (mBitmap != null) {
            // A new scaled copy is built on every draw, stretched to the full view size.
            canvas.drawBitmap(zoom(mBitmap, mCanvasWidth, mCanvasHeight), 0, 0, mPaint);
        }
    }

    private void drawRectFrame(Canvas canvas, PointF centerPoint) {
        frameRect = new RectF(centerPoint.x - mCutWidth / 2, centerPoint.y
                - mCutHeight / 2, centerPoint.x + mCutWidth / 2,
                centerPoint.y + mCutHeight / 2);
        // The shared paint keeps its path effect between uses, so each stroke sets colour, width
        // and dash state before it draws: first a dashed 3px red outline, then thick solid corner
        // marks.
        setPaint(0xffff0000, 3, 2);
        setDashPaint(true);
        canvas.drawRect(frameRect, mPaint);

        Path path = new Path();
        setPaint(AColor, 15, 2);
        setDashPaint(false);
        // Eight strokes, two per corner, each ALength long and running inward along the two edges
        // that meet there, form L-shaped marks.
        path.moveTo(centerPoint.x - mCutWidth / 2, centerPoint.y
                - mCutHeight / 2);
        path.lineTo(centerPoint.x - mCutWidth / 2, centerPoint.y
                - mCutHeight / 2 + ALength);

        path.moveTo(centerPoint.x - mCutWidth / 2, centerPoint.y
                - mCutHeight / 2);
        path.lineTo(centerPoint.x - mCutWidth / 2 + ALength, centerPoint.y
                - mCutHeight / 2);

        path.moveTo(centerPoint.x + mCutWidth / 2, centerPoint.y
                - mCutHeight / 2);
        path.lineTo(centerPoint.x + mCutWidth / 2, centerPoint.y
                - mCutHeight / 2 + ALength);

        path.moveTo(centerPoint.x + mCutWidth / 2, centerPoint.y
                - mCutHeight / 2);
        path.lineTo(centerPoint.x + mCutWidth / 2 - ALength, centerPoint.y
                - mCutHeight / 2);

        path.moveTo(centerPoint.x - mCutWidth / 2, centerPoint.y + mCutHeight
                / 2);
        path.lineTo(centerPoint.x - mCutWidth / 2, centerPoint.y + mCutHeight
                / 2 - ALength);

        path.moveTo(centerPoint.x - mCutWidth / 2, centerPoint.y + mCutHeight
                / 2);
        path.lineTo(centerPoint.x - mCutWidth / 2 + ALength, centerPoint.y
                + mCutHeight / 2);

        path.moveTo(centerPoint.x + mCutWidth / 2, centerPoint.y + mCutHeight
                / 2);
        path.lineTo(centerPoint.x + mCutWidth / 2, centerPoint.y + mCutHeight
                / 2 - ALength);

        path.moveTo(centerPoint.x + mCutWidth / 2, centerPoint.y + mCutHeight
                / 2);
        path.lineTo(centerPoint.x + mCutWidth / 2 - ALength, centerPoint.y
                + mCutHeight / 2);

        canvas.drawPath(path, mPaint);
    }

    private void setDashPaint(boolean isDahs) {
        if (isDahs) {
            // Dashes are 10 on and 10 off, starting 1 into the pattern.
            PathEffect effects = new DashPathEffect(new float[]{10, 10}, 1);
            mPaint.setPathEffect(effects);
        } else {
            mPaint.setPathEffect(null);
        }
    }

    /**
     * @param color
     * @param strokeWidth 0代表一像素宽度
     * @param style       1 填充，2 描边
     */
    public void setPaint(int color, float strokeWidth, int style) {
        // Creates the paint on first use, so this works before init. A style other than 1 or 2
        // leaves the current style unchanged.
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        if (style == 1) {
            mPaint.setStyle(Paint.Style.FILL);
        } else if (style == 2) {
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public Bitmap cutPhoto() {
        // Scales the bitmap the same way as drawBitmap, so that clickArea, which is in view
        // coordinates, lines up with the pixels.
        Bitmap temp = zoom(mBitmap, mCanvasWidth, mCanvasHeight);
        // ARGB_8888 keeps an alpha channel, which the transparent area around the box needs.
        Bitmap output = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        // Starts fully transparent and paints the default opaque black box at clickArea. The
        // bitmap is then drawn with SRC_IN, so its pixels survive only where the box was. The
        // result keeps the view's full size and is transparent outside the box.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRect(clickArea, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect r = new Rect(0, 0, temp.getWidth(), temp.getHeight());
        canvas.drawBitmap(temp, r, r, p);
        return output;
    }
}
