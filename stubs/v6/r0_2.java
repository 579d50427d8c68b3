// Stand-in for Kotlin coroutines plumbing merged into the app, handing on to kotlinx.coroutines.
package v6;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/** A dispatcher that runs blocks on an executor. */
public final class r0_2 extends CoroutineDispatcher {
    public final Executor a;

    public r0_2(Executor executor) {
        a = executor;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        a.execute(block);
    }
}
