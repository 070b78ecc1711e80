/*
 * Boots the app under Robolectric as a plain Java program: main runs only the start method through
 * JUnit, which brings MainActivity through its lifecycle, prints the toolbar title and each list
 * row's text, and renders the window into a PNG file. The exit status is 0 only when start
 * completes without failure.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.jobfinder.activity.MainActivity;
import com.lanrevo.android.jobfinder.freelance.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's start, not a test: Robolectric creates MyApplication and launches MainActivity through
 * their real lifecycle; this prints what the main screen shows and writes a PNG screenshot of it.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		// Set before JUnitCore creates the Robolectric runner, so the run starts with it in place.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
		// JUnitCore run this way prints nothing itself, so each failure's trace is written here.
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs tasks posted to the main looper during setup, so views filled by posted work hold
		// their content before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
		System.out.println("Title: " + toolbar.getTitle());
		ListView list = activity.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row; a row without an R.id.text
			// view prints nothing.
			TextView text = adapter.getView(i, null, list).findViewById(R.id.text);
			if (text != null) System.out.println("Row: " + text.getText());
		}

		View screen = activity.getWindow().getDecorView();
		// Width and height come from the layout done by setup; the class's NATIVE graphics mode
		// makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; the target folder must already exist, or
		// FileOutputStream throws.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
