package com.sohu.pan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import standin.PanServer;

/**
 * The README's start: mvn -B -q test -Dtest=Launch
 * Starts the stand-in server on the shipped settings' ports with a copy of stubs/data (account
 * demo@example.com / demo123), launches the launcher activity as a phone would, grants the
 * manifest's dangerous permissions, follows the screens it routes to, and prints the screen it
 * reaches (its class and visible texts) and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	private static final List<String> DANGEROUS = Arrays.asList(Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

	@Test
	public void start() throws Exception {
		Path data = Files.createTempDirectory("standin");
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(Paths.get("stubs/data").relativize(p).toString());
				if (!Files.isDirectory(p)) {
					Files.createDirectories(to.getParent());
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		PanServer server = PanServer.start(data.toFile(), 8180, 8181);
		try {
			Application app = RuntimeEnvironment.getApplication();
			PackageManager pm = app.getPackageManager();
			// what a user grants at install: the manifest's permissions that Android counts as
			// dangerous (Robolectric's package manager knows no platform PermissionInfo to ask)
			List<String> dangerous = new ArrayList<String>();
			for (String p : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
				if (DANGEROUS.contains(p)) {
					dangerous.add(p);
				}
			}
			shadowOf(app).grantPermissions(dangerous.toArray(new String[0]));
			System.out.println("granted: " + dangerous);

			Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
			Activity screen = null;
			while (intent != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				System.out.println("screen: " + screen.getClass().getName());
				intent = next(screen, 8000);
			}
			System.out.println("reached " + screen.getClass().getName() + ", texts:");
			View decor = screen.getWindow().getDecorView();
			printTexts(decor);

			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} finally {
			server.stop();
		}
	}

	/** The screen the activity starts within the wait (running the main looper meanwhile), or null. */
	private static Intent next(Activity activity, long waitMs) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			boolean hint = t.getText().length() == 0;
			CharSequence text = hint ? t.getHint() : t.getText();
			if (text != null && text.length() > 0) {
				String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
				System.out.println("  " + v.getClass().getSimpleName() + " " + id + ": " + text + (hint ? " (hint)" : ""));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
