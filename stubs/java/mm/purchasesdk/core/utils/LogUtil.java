package mm.purchasesdk.core.utils;

import android.util.Log;

/**
 * Stand-in for the MM purchase SDK's logger: logs through android.util.Log.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
