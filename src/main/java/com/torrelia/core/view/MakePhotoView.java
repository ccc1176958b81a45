/*
 * Draws one picture over its normal image, cut to the shape of a polygon. onDraw takes the first
 * PathModel set by initPotoView, and drawPathBitmap builds a transparent bitmap the size of the
 * background bitmap. It fills the model's point path into that bitmap, then draws the model's
 * source bitmap through a SRC_IN paint so only pixels inside the filled shape remain.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torrelia.core.entity.PathModel;
import com.torrelia.core.utils.L;

import java.util.ArrayList;
import java.util.List;

public class MakePhotoView extends ImageView {

    private Paint mPaint;
    /**
     * SRC_IN keeps a source pixel only where the destination already has alpha, which here is the
     * filled path.
     */
    private Paint mSrcInPaint;
    private List<PathModel> modelList = new ArrayList<PathModel>();
    private Bitmap bgBitmap;// 背景bitmap

    public MakePhotoView(Context context) {
        super(context);
        init();
    }

    public MakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only the first model in the list is drawn. The constructors start with an empty list, so
     * nothing extra is drawn until this is called with a non-empty list.
     */
    public void initPotoView(List<PathModel> modelList, Bitmap backBitmap) {
        this.modelList = modelList;
        bgBitmap = backBitmap;
        invalidate();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mSrcInPaint = new Paint();
        mSrcInPaint.setAntiAlias(true);
        mSrcInPaint.setDither(true);
        mSrcInPaint.setFilterBitmap(true);
        mSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Builds a new bitmap on each draw and places it at the view's top-left corner. Nothing extra
     * is drawn while the list is empty or drawPathBitmap returns null.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (modelList.isEmpty()) {
            return;
        }
        Bitmap b = drawPathBitmap(modelList.get(0));
        if (b != null) {
            L.i("----b->");
            canvas.drawBitmap(b, 0, 0, mPaint);
        }

    }

    /**
     * 事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 绘制套图片
     */
    private Bitmap drawPathBitmap(PathModel model) {
        Bitmap bitmap = null;
        // Returns null when the model has no points or either bitmap is missing. The background
        // bitmap only supplies width and height.
        if (model.PathList == null || model.PathList.size() <= 0
                || bgBitmap == null || model.srcBitmap == null) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Starts fully transparent, so the SRC_IN draw leaves everything outside the path
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        Path path = new Path();
        // Joins the points in order; filling closes the path back to the first point, so three
        // points give a filled triangle.
        for (int i = 0; i < model.PathList.size(); i++) {
            Point p = model.PathList.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (path != null) {
            canvas.drawPath(path, mPaint);
            canvas.drawBitmap(model.srcBitmap, model.startX, model.startY,
                    mSrcInPaint);
        }
        return bitmap;
    }

}
