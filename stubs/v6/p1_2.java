// Stand-in for Kotlin coroutines plumbing merged into the app, handing on to kotlinx.coroutines.
package v6;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;

/** A supervisor job. */
public final class p1_2 {
    public final CompletableJob a = SupervisorKt.SupervisorJob(null);
}
