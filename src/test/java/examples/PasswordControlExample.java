/*
 * Prints how the six-digit password control judges codes and what a link span passes to its
 * listener, on a bare Robolectric activity. A true result from validatePassword is printed as
 * "refused", false as "accepted".
 */
package examples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.mini.widget.MiniSimplePassword;
import com.app.util.string.LinkSpanOnClickListener;
import com.renmevo.yyhl.R;

/**
 * Using the six-digit password control, and a link span that hands its text to a listener.
 * Run with: mvn -B -q test -Dtest=PasswordControlExample
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordControlExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MiniSimplePassword control = new MiniSimplePassword(activity);
		activity.setContentView(control);
		control.setFlag(true);
		control.initViews(activity);
		control.setListener((data, type) -> System.out.println(type + " " + data));
		((EditText) control.findViewById(R.id.mini_spwd_input)).append("135792");
		for (String code : new String[] { "123456", "111111", "135792" }) {
			System.out.println(code + (control.validatePassword(activity, code) ? " refused" : " accepted"));
		}

		TextView text = new TextView(activity);
		SpannableString link = new SpannableString("@小丽 你好");
		// The span covers the three characters of "@小丽"; clicking it hands "小丽" to the listener
		// along with the clicked view, whose own tag is printed too.
		link.setSpan(new LinkSpanOnClickListener((widget, tag) -> System.out.println(tag + ": " + widget.getTag()), "小丽", -1),
				0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(link);
		((LinkSpanOnClickListener[]) link.getSpans(0, 3, LinkSpanOnClickListener.class))[0].onClick(text);
	}
}
