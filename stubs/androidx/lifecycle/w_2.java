// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

/** A lifecycle owner. */
public interface w_2 {
}
