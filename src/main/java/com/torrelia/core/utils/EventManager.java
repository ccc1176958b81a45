/*
 * Turns a stream of touch events into drag, pinch-zoom, tap and text-tap callbacks for a target
 * rectangle and an optional text rectangle. ACTION_DOWN picks the mode from where the finger
 * lands, a second finger may switch to ZOOM, ACTION_MOVE reports incremental deltas or scale
 * ratios, and ACTION_UP reports a tap when the finger barely moved. Mode and last positions
 * persist between calls, so every event of a gesture must reach the same instance in order.
 */
package com.torrelia.core.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class EventManager {

	/**
	 * Slop in event coordinates: a tap must stay under it on both axes, and a pinch needs a wider
	 * finger spread. It is shared by all instances.
	 */
	public static float TISEN = 8;
	
	private float currentScale;//两指距离
	private float currentRotation;//旋转角度
	
	public static final int MOVE = 1;
	public static final int ZOOM = 2;
	public static final int NO = 3;
	public static final int TEXTCLICK = 4;
	private int Mode = NO;
	
	private float x_down; // 画面移动前的相对坐标值
	private float y_down;
	private float x_down_moving; // 画面移动前的坐标值（用于判断点击事件，与x_down存在相同功效的重复）
	private float y_down_moving;
	
	/**
	 * Set to 0 on down. A second finger or a delivered click raises it, so there is at most one
	 * click per gesture and none after multi-touch.
	 */
	private int touchnum = 0;//判断此次滑动屏幕是否已经完成了一次点击事件
	
	private CallBack mCallBack ;
	
	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * Returns true only when an ACTION_DOWN lands in textRect or rectF; every other event,
	 * including a down elsewhere, returns false.
	 */
	public boolean handleMovingEvent(MotionEvent event,RectF rectF,RectF textRect) {
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN ){
			float x = event.getX();
			float y = event.getY();
			if(rectF!=null){
				// textRect is tested before rectF, so where they overlap a press becomes a text
				// click.
				if(textRect!=null&&textRect.contains(x,y)){
					Mode = TEXTCLICK;
					x_down = x;
		            y_down = y;

		            x_down_moving = x;
		            y_down_moving = y;
		            
		            touchnum = 0;
		            return true;
				}
				if (rectF.contains(x, y)) {
		            Mode = MOVE;
		            x_down = x;
		            y_down = y;

		            x_down_moving = x;
		            y_down_moving = y;
		            
		            touchnum = 0;     //初始化点击次数

		            return true;
		        }
			}else{
				if(textRect!=null&&textRect.contains(x,y)){
					Mode = TEXTCLICK;
					x_down = x;
		            y_down = y;

		            x_down_moving = x;
		            y_down_moving = y;
		            
		            touchnum = 0;
		            return true;
				}
			}
		}else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
			currentScale = distance(event);   //初始化缩放比例
			currentRotation  = rotation(event);
			touchnum ++;
			// Fingers TISEN or closer together leave the earlier mode, such as MOVE, in place.
			if (distance(event) > TISEN) {
				Mode = ZOOM;
		    }
		}else if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
			switch (Mode) {
			case ZOOM:
				float x_move = event.getX(1);
                float y_move = event.getY(1);
				// The ratio is against the previous move, not the gesture start: a spread of 100
				// then 110 reports 1.1, and 110 then 121 reports 1.1 again.
				float scale = distance(event)/currentScale;   //此次与上次变化的比例
				float rotation = rotation(event)-currentRotation;//此次变化与上一次变化的角度
				// A scale event is reported whether or not the angle changed.
				if(mCallBack != null && scale != 0){
					// The pivot is the finger midpoint when pointer 1 lies in rectF, and pointer
					// 0's position otherwise.
					if (rectF != null && rectF.contains(x_move, y_move)) {
						mCallBack.onScaleListener(scale,mid(event).x,mid(event).y);
					}else{
						mCallBack.onScaleListener(scale,event.getX(),event.getY());
					}
				}
				currentScale = distance(event);                         //更新此次距离
				currentRotation  = rotation(event);
				break;
			case MOVE:
		        float x_move1 = event.getX();
		        float y_move1 = event.getY();
		        // Deltas are taken from the last move, since x_down is updated below: a down at x
		        // 100 followed by moves to 105 then 112 reports 5 then 7.
		        float dx = x_move1 - x_down;
		        float dy = y_move1 - y_down;
		        // The move is reported when either dx or dy is nonzero.
		        if(mCallBack != null && (dx != 0 || dy != 0)){
		        	mCallBack.onMovingListener(dx,dy);
		        }
				x_down = x_move1;
		        y_down = y_move1;
				break;
			default:
				break;
			}
		}else if(event.getActionMasked() == MotionEvent.ACTION_UP){
			// Measured from the down position, so drift over the whole gesture counts. A down at
			// (100,100) and an up at (105,103) give 5 and 3, both under the default 8, so a click
			// fires.
			float disX = Math.abs(event.getX() - x_down_moving);
            float disY = Math.abs(event.getY() - y_down_moving);
            if (disX < TISEN && disY < TISEN && touchnum == 0 && Mode == MOVE) {
            	if(mCallBack!=null){
            		mCallBack.onClick(rectF);
            		touchnum ++ ;
            	}
            } else if(disX < TISEN && disY < TISEN && touchnum == 0 && Mode == TEXTCLICK){
            	if(mCallBack!=null){
            		mCallBack.onTextClick();
            		touchnum ++ ;
            	}
            }
            Mode = NO;
		}else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP){
			// Lifting one of two fingers ends the mode, so the remaining finger neither drags nor
			// zooms until a new down.
			Mode = NO;
		}
		return false;
	}
	
	public interface CallBack {
		public void onClick(RectF rectF);
		public void onTextClick();
		public void onRotationListener(float rotation,float x,float y);
		public void onScaleListener(float scaling,float x,float y);
		public void onMovingListener(float x,float y);
	}
	
	/**
	 * Needs two pointers; for example, (0,0) and (30,40) are 50 apart.
	 */
	private float distance(MotionEvent event) {
        float x_distance = event.getX(1) - event.getX(0);
        float y_distance = event.getY(1) - event.getY(0);
        return FloatMath.sqrt(x_distance * x_distance + y_distance * y_distance);
    }
    //取旋转角度
	private float rotation(MotionEvent event) {
		   // atan2 of pointer 0 minus pointer 1, in degrees from -180 to 180; (10,10) against
		   // (0,0) gives 45.
		   double delta_x = (event.getX(0) - event.getX(1));
		   double delta_y = (event.getY(0) - event.getY(1));
		   double radians =  Math.atan2(delta_y, delta_x);
		   return (float)Math.toDegrees(radians);
	}
	private PointF mid(MotionEvent motionEvent) {
		  return new PointF((motionEvent.getX(1) + motionEvent.getX(0)) / 2,(motionEvent.getY(1) + motionEvent.getY(0)) / 2);
		}
}
