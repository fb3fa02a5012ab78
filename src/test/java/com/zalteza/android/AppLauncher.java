/*
 * Drives up to five screens, starting from the launcher intent. Each screen is created and
 * resumed, then the host is pumped until it starts another activity or 30 rounds pass, and its
 * texts and a 720x1280 PNG are written out. The next screen is the first started intent naming an
 * Activity class or, for a TabActivity that starts none, its current tab's content intent.
 */
package com.zalteza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher would: opens SplashActivity, follows each screen the app itself
 * starts, prints each screen's visible texts and saves a PNG of it under target/screens/.
 * Run with: mvn test -Dtest=AppLauncher (the default test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Host.startServer();
		// The IMSI's first five digits, 46000, become the SIM operator, which SimCardUtil maps to
		// CM.
		Host.setDevice("860000000000001", "460001234567890");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.hcsql.pp4shengqiandianhua", SplashActivity.class.getName());
		for (int i = 1; i <= 5 && intent != null; i++) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// Each round idles the looper for 500 ms of simulated time and sleeps 100 ms, so a
			// screen that starts nothing gives up after 15 s simulated, about 3 s real.
			for (int s = 0; s < 30 && shadowOf(activity).peekNextStartedActivity() == null; s++) {
				Host.pump();
				ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
				Thread.sleep(100);
			}
			show(i, activity);
			intent = shadowOf(activity).getNextStartedActivity();
			// Skips intents that have no component or that name a class that is not an Activity.
			while (intent != null && !isActivity(intent)) {
				intent = shadowOf(activity).getNextStartedActivity();
			}
			if (intent == null && activity instanceof TabActivity) {
				// Robolectric doesn't embed tab contents: open the current tab's screen on its own
				TabHost tabs = ((TabActivity) activity).getTabHost();
				intent = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
			}
		}
	}

	private static boolean isActivity(Intent intent) {
		ComponentName c = intent.getComponent();
		try {
			return c != null && Activity.class.isAssignableFrom(Class.forName(c.getClassName()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static void show(int index, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("=== screen " + index + ": " + name);
		printTexts(root);
		// Exact pixel specs fix the screenshot at 720x1280, whatever the configured qualifiers.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, index + "-" + name + ".png");
		// There is one file per index and class name, replaced on each run; PNG compression
		// ignores the quality value.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("    saved " + file.getPath());
	}

	private static void printTexts(View view) {
		// isShown is false for a hidden view or one with a hidden ancestor, so whole invisible
		// subtrees are skipped.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and input are printed in tree
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("    " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
