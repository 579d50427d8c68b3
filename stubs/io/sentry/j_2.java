// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

import io.sentry.protocol.c_2;

/** The contexts of the global, isolation and current scopes seen as one. */
public final class j_2 extends c_2 {
    public final c_2 a;
    public final c_2 b;
    public final c_2 c;
    public final p3 d;

    public j_2(c_2 global, c_2 isolation, c_2 current, p3 defaultScopeType) {
        a = global;
        b = isolation;
        c = current;
        d = defaultScopeType;
    }
}
