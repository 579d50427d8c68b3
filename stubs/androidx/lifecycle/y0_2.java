// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

import java.util.HashMap;

/** The view model store, a by key. */
public class y0_2 {
    public final HashMap<String, u0_2> a = new HashMap<>();
}
