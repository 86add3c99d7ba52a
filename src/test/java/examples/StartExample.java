/*
 * Starts the splash activity on the test host, idles three seconds, then builds whichever activity
 * the splash started, using the same intent, and prints the visible texts of that screen as one
 * indented list.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;

/**
 * Starts the app as a user does, on the replacement server: the splash screen, then the screen
 * that follows it, whose texts it prints. Run with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(HostRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		TestHost.setUp();
		Activity splash = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
		System.out.println("splash: " + ((TextView) splash.findViewById(com.renmevo.yyhl.R.id.Version)).getText());
		// The splash starts the next screen only after time passes, so the looper is run for three
		// seconds first.
		TestHost.idleFor(3000);
		// If the splash started nothing within that time, next is null and the following line
		// throws.
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("next screen: " + screen.getSimpleName());
		print(shown.getWindow().getDecorView(), "  ");
	}

	/**
	 * Walks the view tree depth first, skipping any view that is not VISIBLE together with its
	 * children. Clickable text is shown in brackets and a Spinner as its selected item with a ▼; a
	 * Spinner's children are not walked. The indent is passed on unchanged, so every line has the
	 * same indent.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Spinner) {
			System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + " ▼]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
		}
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
