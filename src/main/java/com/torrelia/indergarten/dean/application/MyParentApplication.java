/*
 * An Application subclass that runs the base setup first and then initializes the Baidu map SDK.
 */
package com.torrelia.indergarten.dean.application;

import com.baidu.mapapi.SDKInitializer;
import com.torrelia.core.application.MyApplication;

public class MyParentApplication extends MyApplication
{
	MyApplication application;

	@Override
	public void onCreate()
	{
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
