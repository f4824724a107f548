/*
 * Base for the Robolectric tests. Each test starts as a fresh install and drives the real screens
 * through shared helpers. newInstall starts ServiceStub, wipes the app's files and resets static
 * fields that would otherwise carry one test's state into the next in the same JVM. The helpers
 * then log in, follow started activities, pump the main looper until background work ends, read
 * view text and reach the database Storage holds.
 */
package com.lanveria.ivip.red;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.addition.JumpScreenFix;
import com.lanveria.ivip.red.core.Storage;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import device.Launcher;
import service.ServiceStub;

/**
 * Runs the app as a new install against the service stand-in: the app's database and pictures
 * under /mnt/sdcard/ivip are removed and Storage is made anew before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSession {

	static final String LOGIN = "anna.member@mail.example";
	static final String PASSWORD = "red-anna-1";

	@Before
	public void newInstall() throws Exception {
		ServiceStub.start();
		delete(new File("/mnt/sdcard/ivip"));
		// Storage keeps its instance in this static field. Clearing it makes the next getInstance
		// build Storage again over the wiped files, instead of reusing the last test's object.
		ReflectionHelpers.setStaticField(Storage.class, "instance", null);
		Launcher.allowActivityGroups();
		// These statics outlive a test, so each is put back to its starting value.
		Storage.deltaNews = 0;
		JumpScreenFix.fromFavouritesList = false;
		TabbedScreen.textToBitmap = null;
	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. A missing path gives
	 * null children and a delete that just returns false.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** Runs the main looper until done holds, for at most 30 s. */
	static void waitFor(String what, BooleanSupplier done) {
		// The deadline is wall-clock time and the loop sleeps between idles. That gives work on
		// other threads real time to finish and post back to the main looper.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs whatever the finishing work posted after done turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once. Any other class fails here rather than being built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out when returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in on the login screen as a member does and waits for the member's sync to end. */
	static TabbedScreen logIn(String login, String password) {
		LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) screen.findViewById(R.id.editTextName)).setText(login);
		((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
		screen.findViewById(R.id.TextViewLoginBut).performClick();
		final Storage storage = Storage.getInstance(null);
		// taskUpdateUser stays null until the sync task exists, so the null check guards the
		// status read until then.
		waitFor("the member's sync", () -> storage.taskUpdateUser != null
				&& storage.taskUpdateUser.getStatus() == android.os.AsyncTask.Status.FINISHED);
		return next(screen, TabbedScreen.class);
	}

	/** The screen a NavigationController shows. */
	static Activity shown(NavigationController nc) {
		return nc.getLocalActivityManager().getCurrentActivity();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of a view in the row a list shows at position. */
	static String text(ListView list, int position, int id) {
		// Builds a new row from the adapter, so this also works for rows not laid out on screen.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** Holds a finger on the row the list shows at position past the long-press time, then lifts it. */
	static void longPress(ListView list, int position) {
		// getChildAt counts only laid-out rows, so this waits until the row exists. Its index
		// matches the adapter position only while the list is at the top.
		waitFor("the list's rows", () -> list.getChildCount() > position);
		View row = list.getChildAt(position);
		float x = row.getX() + row.getWidth() / 2, y = row.getY() + row.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the looper's clock past twice the long-press timeout lets the pending long-press
		// callback run before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		// Reusing the down time ties this up event to the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs SQL with its values as parameters on the app's database, through the app's own connection. */
	static void sql(String statement, Object... values) {
		// Reads Storage's private db field, so statements run on the connection the app already
		// holds.
		SQLiteDatabase db = ReflectionHelpers.getField(Storage.getInstance(RuntimeEnvironment.getApplication()), "db");
		db.execSQL(statement, values);
	}

	/** Opens tab i of the tabs and gives the NavigationController that hosts its screens. */
	static NavigationController tab(TabbedScreen tabs, int i) throws Exception {
		tabs.getTabHost().setCurrentTab(i);
		// The cast holds only for tabs whose activity is a NavigationController.
		return (NavigationController) Launcher.currentTab(tabs);
	}
}
