// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

/** A view model; b() clears it. */
public class u0_2 {
    public void b() {
    }
}
