// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.scheduler;

public class TaskScheduler {
    public void dispatch(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        new Thread(new RunnableTask(block, System.nanoTime(), taskContext)).start();
    }

    public static void dispatchWithFlags(TaskScheduler scheduler, Runnable block, int flags) {
        scheduler.dispatch(block, TaskContexts.defaultContext, (flags & 4) == 0);
    }
}
