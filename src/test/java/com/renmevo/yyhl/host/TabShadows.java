package com.renmevo.yyhl.host;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/**
 * Tabs under Robolectric: its own shadows of TabHost and TabActivity only record the tabs, and
 * SDK 35's LocalActivityManager can't start activities there. These let the real TabHost, its TabSpec and
 * TabActivity run, and start each tab's activity as Robolectric builds activities, with the tab host as its parent.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class CallThroughTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class CallThroughTabSpec {
	}

	@Implements(TabActivity.class)
	public static class CallThroughTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> activities = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			current = activities.get(id);
			if (current == null) {
				ActivityController<? extends Activity> tab = Robolectric.buildActivity(classOf(intent), intent).create();
				ReflectionHelpers.setField(tab.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
				current = tab.start().postCreate(null).resume().get();
				activities.put(id, current);
			}
			return current.getWindow();
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> classOf(Intent intent) {
			try {
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
