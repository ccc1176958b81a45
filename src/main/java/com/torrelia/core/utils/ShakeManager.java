/*
 * Detects shakes from the default accelerometer and reports them through ShakeCallBack. The
 * constructor registers the listener at once, and onDestory must be called to unregister it. Each
 * sensor event is compared with the previous one to derive a speed. The first event over the
 * threshold fires onShake, and a main-looper Handler clears the shake count one second later.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 摇晃手机管理类
 */
public class ShakeManager {
	private Context context;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Handler mHandler;
	private float lastX,lastY,lastZ;// 上次检测时加速度
	private long lastUpdateTime;//上次检测时间
	private ShakeCallBack mShakeCallBack;
	private int shakeCount = 0;
	
	/** 两次检测的时间间隔 */
	private static final int UPTATE_INTERVAL_TIME = 70;
	
	/** 晃动的阀值，值越大需要晃动的幅度越大 */
	private static final int SPEED_SHRESHOLD = 4000;
	
	public ShakeManager(Context context,ShakeCallBack callback)
	{
		this.context = context;
		this.mShakeCallBack = callback;
		mHandler = new Handler(Looper.getMainLooper());
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(envent, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	
	/**
	 * 释放
	 */
	public void onDestory()
	{
		if(mSensorManager != null)
		{
			mSensorManager.unregisterListener(envent, mSensor);
		}
	}
	
	/**
	 * 处理感应器事件
	 */
	 private SensorEventListener envent = new SensorEventListener() {
	        /**
	         * 传感器精度改变时响应
	         */
	        @Override
	        public void onAccuracyChanged(Sensor sensor, int accuracy) {

	        }

	        @Override
	        public void onSensorChanged(SensorEvent event) {
	            int sensorType = event.sensor.getType();
	            
	            float values[] = event.values;// 三个轴的方向和加速度

	            // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
	            float x = values[0];
	            float y = values[1];
	            float z = values[2];
	            // Deltas are taken against the immediately preceding event, and lastX through
	            // lastZ are updated before the interval check. So skipped events still move the
	            // baseline, while the interval counts from the last accepted event.
	            float deltaX = x - lastX;
				float deltaY = y - lastY;
				float deltaZ = z - lastZ;
				lastX = x;
				lastY = y;
				lastZ = z;
				long currentUpdateTime = System.currentTimeMillis();//当前时间
				long timeInterval = currentUpdateTime - lastUpdateTime;//距上次检测的时间间隔
				if (timeInterval < UPTATE_INTERVAL_TIME)
					return;
				// The speed computed next is the delta magnitude per millisecond times 10000.
				// Example: at the 70 ms minimum interval the magnitude must reach 28 to hit 4000,
				// while deltas 3, 4, 0 over 100 ms give only 500.
				lastUpdateTime = currentUpdateTime;// 将现在的时间赋给之前的时间
				// 这里可以设置手机摇晃的加速度
				double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY+ deltaZ * deltaZ) / timeInterval * 10000;
				// 摇晃的阈值
				if (speed >= SPEED_SHRESHOLD ) {
				if(sensorType==Sensor.TYPE_ACCELEROMETER){                    
					shakeCount++;
					// Only the first over-threshold event triggers onShake. Later events just
					// raise the count until run, posted one second after that first event, sets it
					// back to zero.
					if(shakeCount == 1)
					{
						mHandler.removeCallbacks(run);
						if(mShakeCallBack != null)
						{
							mShakeCallBack.onShake();
						}
						
						// 1秒后计数清零
						mHandler.postDelayed(run, 1000);
					}
				}
			}
	        }
	    };
	
	    Runnable run = new Runnable() {
			
			@Override
			public void run() {
				shakeCount = 0;
				
			}
		};
		
		/**
		 * 摇晃回调接口
		 */
		public interface ShakeCallBack
		{
			void onShake();
		}
}
