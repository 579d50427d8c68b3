// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

public final class o0_2 {
    /** Hook for a reused view model; it has no saved state to attach here. */
    public static void a(u0_2 viewModel, Object registry, Object lifecycle) {
    }
}
