/*
 * Runs a background thread that advances a step counter on a SurfaceView. At each step it locks
 * the surface canvas, builds one arc segment, and reports progress through OnCallBack.
 * surfaceCreated starts the thread and surfaceDestroyed stops and joins it. run and pause toggle
 * whether steps advance, and destory ends the loop. With the defaults, progress climbs 100 per
 * roughly 100 ms step and reaches 10000 after 100 steps, about ten seconds.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CircleProgressView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * start keeps the worker loop alive and isRuning gates each step. Both are volatile because
	 * the UI thread writes them while the worker reads them.
	 */
	public volatile boolean start = false;

	public volatile boolean isRuning = false;

	public int mCurrentProgress = 0;

	public int mTotalProgress = 10000;

	public int mWidth;

	public int mHeight;

	public int pending = 10;

	public OnCallBack mOnCallBack;

	public MyThread mThread;

	public SurfaceHolder mSurfaceHolder;

	public int i=0;

	public CircleProgressView(Context context) {
		super(context);
		initView(context);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mThread = new MyThread(mSurfaceHolder);
		// Before layout the measured size is 0, so these stay 0 until surfaceChanged supplies the
		// surface size.
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}

	public void setmOnCallBack(OnCallBack mOnCallBack) {
		this.mOnCallBack = mOnCallBack;
	}

	/**
	 * Only resumes stepping; it does not start the thread.
	 */
	public void run() {
		isRuning = true;
	}

	public void pause() {
		isRuning = false;
	}

	public void destory() {
		start = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		start = true;
		// A Thread can be started only once, so a thread that has already run is replaced.
		if (mThread.getState() != Thread.State.NEW) {
			mThread = new MyThread(holder);
		}
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		start = false;
		isRuning = false;
		try {
			// Waiting for the worker to leave its loop keeps it from locking the canvas of a
			// surface being torn down.
			mThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		}
	}

	public class MyThread extends Thread {
		SurfaceHolder mSurfaceHolder;

		public MyThread(SurfaceHolder mSurfaceHolder) {
			this.mSurfaceHolder = mSurfaceHolder;
		}

		@Override
		public void run() {
			super.run();
			while (start) {
				if (isRuning) {
					if (mSurfaceHolder != null) {
						Canvas mCanvas = mSurfaceHolder.lockCanvas();

						if (mCanvas != null) {
							try {
								// N is mTotalProgress / 100, which is 100 with the default total.
								// A total below 100 makes N zero, and the integer divisions in
								// drawCircle then throw ArithmeticException.
								drawCircle(mCanvas, i, mTotalProgress/100);
							} finally {
								// Posting in finally returns the canvas even if drawing throws, so
								// the surface is not left locked.
								mSurfaceHolder.unlockCanvasAndPost(mCanvas);
							}
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Progress and i are not reset when a new thread replaces the old one, so a
					// recreated surface continues from the last step.
					mCurrentProgress = mCurrentProgress + 100;
					i=i+1;
					// Each step is reported on this thread; at the total the thread ends.
					if (mOnCallBack != null) {
						mOnCallBack.onProgress(mCurrentProgress);
					}
					if (mCurrentProgress >= mTotalProgress) {
						start = false;
					}
				}
			}
		}
	}

	public void drawCircle(Canvas mCanvas, int currentN,int N) {

		Path mPath = new Path();
		// The oval is mHeight wide and mHeight - 2 * pending tall, centred horizontally. For
		// example, 400x300 with pending 10 gives left 40, top 10, right 340, bottom 290.
		RectF mRectF = new RectF((mWidth - mHeight) / 2 - pending,
				pending, mWidth - pending - (mWidth - mHeight) / 2,
				mHeight - pending);

		// Android measures angles clockwise from three o'clock, so 270 is the top and the negative
		// sweep runs counter-clockwise. With N 100, each step covers 3 degrees, so step 5 starts
		// at 255 and ends at 252.
		mPath.arcTo(mRectF, 270 - (360 / N) * currentN, -(360 / N));



	}
	/**
	 * 进度回调
	 */
	public interface OnCallBack {
		/**
		 * Receives the cumulative progress, which rises in steps of 100.
		 */
		void onProgress(int progress);
	}
}
