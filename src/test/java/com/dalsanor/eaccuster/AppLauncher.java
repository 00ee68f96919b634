package com.dalsanor.eaccuster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.URL;

import labservice.LabWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do, with Robolectric as its host: the stand-in web service from
 * stubs/, then MainActivity. It prints what the first screen shows and saves it as
 * target/first-screen.png. The README's start command runs it; its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		LabWebService.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.serviceurl)).getPort());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/first-screen.png"));

		View bar = screen.findViewById(screen.getResources().getIdentifier("action_bar_container", "id", "android"));
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		System.out.println("Screen: " + activity.getActionBar().getTitle() + String.format(", action bar #%06X",
				bitmap.getPixel(at[0] + 4, at[1] + bar.getHeight() / 2) & 0xFFFFFF));
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getVisibility() == View.VISIBLE) {
			String text = view instanceof TextView ? ((TextView) view).getText() + "" : "";
			String hint = view instanceof TextView && ((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "";
			System.out.println("  " + view.getClass().getSimpleName() + " \"" + (text.isEmpty() && view.getContentDescription() != null ? view.getContentDescription() : text) + "\"" + hint);
		}
	}
}
