package com.lanveria.ivip.red;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own that LocalActivityManager
 * never sets; on a phone a NavigationController's child screens get it as their parent, which
 * Android keeps in Activity.mParent. Use with @Config(shadows = ChildActivityShadow.class).
 */
@Implements(Activity.class)
public class ChildActivityShadow extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
	}
}
