// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

public final class v0_2 {
    /** The creation extras key of the view model key. */
    public static final Object e = new Object();
}
