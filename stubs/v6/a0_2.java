// Stand-in for Kotlin coroutines plumbing merged into the app, handing on to kotlinx.coroutines.
package v6;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class a0_2 {
    public static CoroutineScope a(p1_2 job) {
        return CoroutineScopeKt.CoroutineScope(job.a);
    }

    /** Launches block in scope on context. */
    public static Job j(CoroutineScope scope, CoroutineContext context, Runnable block, int defaults) {
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, (s, continuation) -> {
            block.run();
            return Unit.INSTANCE;
        });
    }
}
