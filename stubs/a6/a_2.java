// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package a6;

import android.util.Log;

public final class a_2 {
    /** The stack trace as text. */
    public static String b(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
