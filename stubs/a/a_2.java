// Stand-in for a merged library internal, only the members this app's merged code calls.
package a;

import android.util.Log;

public final class a_2 {
    /** The first of the values that is not null. */
    public static Object l(Object first, Object second, Object third, Object fourth) {
        return first != null ? first : second != null ? second : third != null ? third : fourth;
    }

    /** Logs at debug level when enabled for the tag. */
    public static void i(String tag, String format, Object argument) {
        String logTag = A(tag);
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, argument));
        }
    }

    /** The log tag for a name. */
    public static String A(String name) {
        return "TRuntime." + name;
    }
}
