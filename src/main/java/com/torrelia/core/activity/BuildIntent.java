/*
 * Declares a hook that takes an Intent and a Context and returns the Intent to use.
 */
package com.torrelia.core.activity;

import android.content.Context;
import android.content.Intent;

public interface BuildIntent {
	public Intent onBuild(Intent intent, Context context);
}
