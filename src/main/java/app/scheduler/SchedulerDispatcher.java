package app.scheduler;

import kotlin.coroutines.CoroutineContext;

import dispatch.PoolDispatcher;

public abstract class SchedulerDispatcher extends PoolDispatcher {
    /**
     * Both dispatch paths hand every block to this scheduler and differ only in the flag value.
     */
    public TaskScheduler scheduler;

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable block) {
        TaskScheduler.dispatchWithFlags(this.scheduler, block, 6);
    }

    @Override
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable block) {
        TaskScheduler.dispatchWithFlags(this.scheduler, block, 2);
    }
}
