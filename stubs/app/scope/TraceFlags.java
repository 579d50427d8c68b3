// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.scope;

import androidx.tracing.Trace;

public final class TraceFlags {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
