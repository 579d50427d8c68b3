package app.scheduler;

import kotlin.coroutines.CoroutineContext;

import dispatch.Dispatcher;

public final class IoDispatcher extends Dispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    /**
     * Ignores the given context: every block goes to the shared holder's scheduler with the
     * default task context.
     */
    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        SchedulerDispatcher dispatcher = SchedulerHolder.dispatcher;
        TaskContext taskContext = TaskContexts.defaultContext;
        dispatcher.scheduler.dispatch(block,
                taskContext,
                false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        SchedulerDispatcher dispatcher = SchedulerHolder.dispatcher;
        TaskContext taskContext = TaskContexts.defaultContext;
        // Same route as dispatch; only the last argument is true here.
        dispatcher.scheduler.dispatch(block,
                taskContext,
                true);
    }
}
