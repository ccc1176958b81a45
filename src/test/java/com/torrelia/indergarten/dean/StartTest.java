/*
 * Launches the app from its manifest launcher under Robolectric with native graphics, checks that
 * the splash activity hands over to a login screen showing 忘记密码, and prints that screen's texts.
 * It then draws the login window into a bitmap and writes it as a PNG under target.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: from the manifest's launcher through the splash's version check to the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@Test
	public void launcherOpensLoginScreen() throws Exception {
		AppRun.server();
		Activity splash = AppRun.launch();
		assertTrue(splash instanceof MainActivity);
		Activity login = AppRun.next(splash);
		assertTrue(login instanceof LoginActivity);
		String shown = AppRun.texts(login);
		System.out.println("The login screen shows:\n" + shown);
		assertTrue(shown, shown.contains("忘记密码"));
		View root = login.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. Under w360dp-h640dp-xhdpi that is 720
		// by 1280 pixels if the window fills the screen.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing yields real pixels because GraphicsMode NATIVE is set on the class.
		root.draw(new Canvas(shot));
		// A relative path, resolved against the working directory; if the target folder is
		// missing, opening the stream throws.
		File png = new File("target/login-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value 100.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
