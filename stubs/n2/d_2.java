// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package n2;

import java.util.Collections;
import java.util.Set;

/** The automatic tracking options that need activity lifecycle callbacks (none are tracked here). */
public final class d_2 {
    public static final Set<Object> e = Collections.emptySet();
}
