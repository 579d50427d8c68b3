// Stand-in for an AndroidX WorkManager internal, only the members this app's merged code calls.
package y1;

import java.util.Set;
import java.util.UUID;

/** A work request: a id, b spec, c tags. */
public class r_2 {
    public final UUID a;
    public final app.scope.o_2 b;
    public final Set<String> c;

    public r_2(UUID id, app.scope.o_2 spec, Set<String> tags) {
        a = id;
        b = spec;
        c = tags;
    }
}
