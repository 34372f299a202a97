/*
 * Walks the app from its launcher activity through up to eight screens under Robolectric, printing
 * the visible text of each one. It uses the server named by a system property, or starts its own
 * on a free port and stops it at the end. On each screen it prints, pages a ViewPager forward or
 * taps the enter button on the last page, runs the main looper, and follows the next started
 * activity. A login screen that starts nothing, or 20 seconds without a new screen, ends the walk.
 */
package com.zaldaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldaria.stub.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, run by hand (README): the launcher's screen, then each screen it moves to, printing
 * what each shows. Uses the server given by -Dzaldaria.server, or starts the stand-in itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		StubServer own = null;
		if (System.getProperty("zaldaria.server") == null) {
			// Port 0 asks for any free port, so the property is set from the server's own url.
			own = StubServer.start(0);
			System.setProperty("zaldaria.server", own.url());
		}
		if (System.getProperty("zaldaria.chat.host") == null) {
			System.setProperty("zaldaria.chat.host", "127.0.0.1");
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		// The first activity matching the launcher intent is the start; get(0) throws if none is
		// declared.
		Intent next = launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		for (int step = 0; step < 8 && next != null; step++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			// Cleared so the inner loop runs until this screen starts another one or time runs
			// out.
			next = null;
			long end = System.currentTimeMillis() + 20000;
			while (next == null && System.currentTimeMillis() < end) {
				print(activity);
				if (pageOn(activity)) {
					// After paging, the loop prints again at once without idling, so every page
					// gets printed.
					continue;
				}
				// Idling both before and after the sleep runs work that background replies post
				// during the pause before the check for a started activity.
				ShadowLooper.idleMainLooper();
				Thread.sleep(300);
				ShadowLooper.idleMainLooper();
				next = shadowOf(activity).getNextStartedActivity();
				// A login screen starts nothing without input, so the walk stops there instead of
				// waiting out the 20 seconds.
				if (next == null && activity.getClass().getSimpleName().startsWith("Login")) {
					break;
				}
			}
		}
		if (own != null) {
			own.stop();
		}
	}

	/** On a screen with pages, moves to the next page; returns false on the last one. */
	private static boolean pageOn(Activity activity) {
		ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
		// With no pager, or on its last page, there is nothing to page and false is returned; on a
		// pager's last page the welcome_in button is clicked first if it is shown.
		if (pager == null || pager.getCurrentItem() + 1 >= pager.getAdapter().getCount()) {
			if (pager != null) {
				View enter = activity.findViewById(R.id.welcome_in);
				if (enter != null && enter.isShown()) {
					System.out.println("  [click] " + ((TextView) enter).getText());
					enter.performClick();
				}
			}
			return false;
		}
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		ShadowLooper.idleMainLooper();
		return true;
	}

	private static void print(Activity activity) {
		StringBuilder shown = new StringBuilder();
		collect(activity.getWindow().getDecorView(), shown);
		System.out.println("[" + activity.getClass().getSimpleName() + "]" + shown);
	}

	private static void collect(View view, StringBuilder shown) {
		// Hidden views are skipped along with their children, since isShown is false inside a
		// hidden parent.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				shown.append(" «").append(text).append('»');
			} else if (hint != null && hint.length() > 0) {
				// An empty field prints its hint with an ellipsis to set it apart from typed text.
				shown.append(" «").append(hint).append("…»");
			}
		} else if (view instanceof ViewPager) {
			// Pages print 1-based: current item 0 of 3 shows as page 1 of 3.
			shown.append(" (page ").append(((ViewPager) view).getCurrentItem() + 1).append(" of ")
					.append(((ViewPager) view).getAdapter().getCount()).append(')');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	/**
	 * Depth-first search that returns the first view of the type, the root included, or null.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
