// Stand-in for a library internal merged into the app, only the members its merged code calls.
package dispatch;

public final class DebugStrings {
    public static String addressOf(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
