// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.ndk;

/**
 * Both methods do nothing here, while in Sentry's NDK module they are native calls into the
 * sentry-native library.
 */
public final class NativeScope {
    public static void nativeAddBreadcrumb(String level, String message, String category, String type, String timestamp, String data) {
    }

    public static void nativeSetTrace(String traceId, String spanId) {
    }
}
