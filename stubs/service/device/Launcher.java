/*
 * Stand-in for the phone: starts the service stand-in, then launches the manifest's launcher
 * activity under Robolectric as Android does, lets the splash timer run and prints what the next
 * screen shows. With -Dlogin=... -Dpassword=... it types them into the login screen, presses
 * Login and prints the screen that follows. Run it with the README's start command.
 * Robolectric stands in for Android here; where its host falls short of what this app's screens
 * use (TabHost, ActivityGroup), the two static methods below do what the phone would.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.lanveria.ivip.red.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import service.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Lets an ActivityGroup (NavigationController) host its screens as on a phone: Android 15's
	 * LocalActivityManager asks the SDK sandbox service before a launch unless this flag is off,
	 * and Robolectric serves none.
	 */
	public static void allowActivityGroups() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * A screen in an ActivityGroup as Android runs it (set for every test in
	 * robolectric.properties): getParent() is the group attach() gave it and finish() goes to the
	 * group's finishFromChild; Robolectric's ShadowActivity does neither.
	 */
	@Implements(Activity.class)
	public static class HostedScreen extends ShadowActivity {
		@RealObject Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		protected void finish() {
			if (getParent() == null)
				super.finish();
			else
				getParent().finishFromChild(real);
		}
	}

	/** Android's AlarmManagers share one alarm service; Robolectric keeps alarms per context, so all use the application's. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class OneAlarmService extends ShadowContextImpl {
		@RealObject Context real;

		@Implementation
		protected Object getSystemService(String name) {
			Context app = RuntimeEnvironment.getApplication().getBaseContext();
			return Context.ALARM_SERVICE.equals(name) && real != app ? app.getSystemService(name) : super.getSystemService(name);
		}
	}

	/**
	 * Robolectric's TabHost (set for every test in robolectric.properties) puts only a view
	 * indicator into the TabWidget; a phone makes one for a label too, which screens then style.
	 */
	@Implements(TabHost.class)
	public static class TabIndicators extends ShadowTabHost {
		@RealObject TabHost host;

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			if (shadowOf(spec).getIndicatorAsView() == null) {
				// The label becomes a bare TextView with no icon, while Android inflates its tab
				// indicator layout, which holds a title and an icon.
				TextView label = new TextView(host.getContext());
				label.setText(shadowOf(spec).getIndicatorLabel());
				getTabWidget().addView(label);
			}
		}
	}

	/** The current tab's screen: Robolectric's TabHost keeps a tab's intent but starts nothing. */
	public static Activity currentTab(TabActivity screen) throws Exception {
		// Each call builds a new, separate activity from the tab's intent, while a phone starts
		// the tab's screen once and keeps it inside the TabActivity.
		Intent content = shadowOf(shadowOf(screen.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
				.asSubclass(Activity.class), content).setup().get();
	}

	@Test
	public void start() throws Exception {
		ServiceStub.start();
		allowActivityGroups();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		show(screen);
		screen = following(screen, 10000);
		show(screen);
		String login = System.getProperty("login");
		if (login != null) {
			((EditText) screen.findViewById(R.id.editTextName)).setText(login);
			((EditText) screen.findViewById(R.id.editTextPassword)).setText(System.getProperty("password", ""));
			System.out.println("> Login");
			screen.findViewById(R.id.TextViewLoginBut).performClick();
			Thread.sleep(3000);
			shadowOf(Looper.getMainLooper()).idle();
			Activity after = following(screen, 0);
			show(after == null ? screen : after);
		}
	}

	/** The activity that screen starts within the time given, created and shown; null if none. */
	private static Activity following(Activity screen, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		// Robolectric only records the intents a screen starts, so this loop takes the first one
		// and builds it here, while a phone would launch it itself.
		while ((next = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		if (next == null)
			return null;
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	private static void show(Activity screen) throws Exception {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.findViewById(android.R.id.content));
		if (screen instanceof TabActivity)
			show(currentTab((TabActivity) screen));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString() : "" + t.getHint();
			if (!text.isEmpty() && !text.equals("null"))
				System.out.println((v instanceof EditText ? "[" + text + "]" : text));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
