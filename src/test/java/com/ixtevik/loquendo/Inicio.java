/*
 * Runs MainActivity through its full startup with native graphics, lets queued main-looper work
 * finish, then renders the window's decor view into an ARGB bitmap and saves it as a PNG, printing
 * the absolute path.
 */
package com.ixtevik.loquendo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a launcher does, in its host Robolectric, and draws its window to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void inicio() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work posted to the main looper, such as the ad load callback, so the picture shows
		// the screen after it settles.
		shadowOf(Looper.getMainLooper()).idle();
		View ventana = activity.getWindow().getDecorView();
		// The size comes from the layout done during setup; a zero width or height would make
		// createBitmap throw.
		Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
		ventana.draw(new Canvas(imagen));
		// The relative path resolves against the test's working directory.
		File png = new File("target/loquendo.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(png);
	}
}
