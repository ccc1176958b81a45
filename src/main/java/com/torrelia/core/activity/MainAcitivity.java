/*
 * Bare BaseActivity subclass whose onCreate only runs the superclass setup.
 */
package com.torrelia.core.activity;

import android.os.Bundle;

public class MainAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
