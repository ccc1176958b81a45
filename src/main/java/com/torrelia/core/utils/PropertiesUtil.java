/*
 * Loads configure.properties from the app's assets once and serves its values. getInstance creates
 * the single instance under a lock on the constant tag string, so the first context supplied is
 * the one used for loading. Four keys are copied into fields at load time; other keys are read
 * from the Properties object.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	private static final String TAG = "PropertiesUtil";
	private Properties properties = null;
	private static PropertiesUtil instance = null;
	private String appServer,testServer,siCode,rolecode;
	
	
	
	public String getRolecode() {
		return rolecode;
	}

	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}

	public String getAppServer() {
		return appServer;
	}


	public String getTestServer() {
		return testServer;
	}

	public String getSICode() {
		return siCode;
	}

	/**
	 * 加载configure.properties配置文件并读取配置项
	 * 
	 * @param context
	 *            上下文
	 */
	private PropertiesUtil(Context context) {
		properties = new Properties();
		InputStream is = null;
		// If the asset is missing or unreadable, the error is logged, the Properties stay empty
		// and the four fields stay null.
		try {
			// configure.properties：放在assets文件夹下的配置文件名
			is = context.getResources().getAssets().open("configure.properties");
			// 加载配置文件
			properties.load(is);
			
			appServer = properties.getProperty("appServer");
			testServer = properties.getProperty("testServer");
			siCode = properties.getProperty("siCode");
			rolecode = properties.getProperty("rolecode");
		} catch (Resources.NotFoundException nfe) {
			Log.e(TAG, "NotFoundException!" + nfe.getMessage());
		} catch (IOException ie) {
			Log.e(TAG, "IOException!" + ie.getMessage());
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public void setProperty(String key, String value) {
		// Changes only the in-memory Properties, not the asset file, and does not refresh the
		// fields copied at load time.
		properties.setProperty(key, value);
	}

	public static PropertiesUtil getInstance(Context context) {
		synchronized (TAG) {
			if (null == instance) {
				instance = new PropertiesUtil(context);
			}
		}
		return instance;
	}
	
	
}
