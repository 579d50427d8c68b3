// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package c4;

import java.util.Set;

/** The scheduling of one priority: c its required device flags. */
public final class c_2 {
    public final Set<d_2> c;

    public c_2(Set<d_2> flags) {
        c = flags;
    }
}
