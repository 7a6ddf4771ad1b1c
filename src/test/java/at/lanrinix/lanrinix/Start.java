/*
 * Launches the app's entry screen the way a device would, by asking the package manager for the
 * launch intent. It then renders the screen to a file and dumps its visible text.
 */
package at.lanrinix.lanrinix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, run by the README's start command and not by the test command: starts the
 * manifest's launcher activity in Robolectric, writes its window to target/screen.png and prints
 * the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Needs a launcher activity in the manifest; without one, launch is null and the next line
		// fails.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window so that the decor view gets a measured size. createBitmap
		// throws if the width or height is 0.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();

		View window = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders, so target must already exist.
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Started " + launcher.getSimpleName() + ", window in target/screen.png");
		printTexts(window);
	}

	/**
	 * Walks the tree depth first and prints parents before children. isShown leaves out views that
	 * are hidden themselves or through an ancestor. Buttons extend TextView, so their labels are
	 * printed too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
