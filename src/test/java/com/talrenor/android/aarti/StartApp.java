/*
 * Drives the app under Robolectric as a device would, with Host doing Android's and Google Play's
 * part. The launcher intent is started, and each activity the app then asks for is built in turn.
 * Each one is reported, with a note when it finished itself, and captured as a PNG until the app
 * asks for nothing more.
 */
package com.talrenor.android.aarti;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would (mvn -B test -Dtest=StartApp, with -Dexpansion=sample to lay the
 * sample expansion file first): the launcher activity, then each activity the app starts. A
 * screenshot of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.start(app);
		if ("sample".equals(System.getProperty("expansion")))
			System.out.println("Laid " + Host.layExpansionFile(app));
		// The intent comes from the manifest's launcher activity; startActivity only records it,
		// and startNext builds it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		app.startActivity(launch);
		int screen = 0;
		// Each turn builds what the previous activity asked to start, so the loop ends when an
		// activity starts nothing.
		for (Activity activity = Host.startNext(app); activity != null; activity = Host.startNext(app))
			System.out.println("Reached " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (it finished itself)" : "")
					+ ": " + screenshot(activity, ++screen));
	}

	private static File screenshot(Activity activity, int screen) throws IOException {
		View view = activity.getWindow().getDecorView();
		// Each side is at least 1 pixel, since createBitmap refuses a zero size, which a view not
		// yet laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The counter in the name keeps the files in the order the screens were reached.
		File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
