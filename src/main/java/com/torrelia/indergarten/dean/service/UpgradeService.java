/*
 * A BaseAndroidService subclass that only supplies, through two overrides, the APK file name and
 * the launcher icon resource id.
 */
package com.torrelia.indergarten.dean.service;

import com.torrelia.core.service.BaseAndroidService;
import com.torrelia.hyphotoview.R;

/**
 * 建立一个下载apk升级的服务
 */
public class UpgradeService extends BaseAndroidService
{

	@Override
	protected String getdownloadApkName()
	{
		return "youxint_dean.apk";
	}

	@Override
	protected int getIc_launcher()
	{
		return R.drawable.ic_launcher;
	}
}
