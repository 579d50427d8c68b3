package app.scheduler;

/**
 * Base for scheduled work; both fields stay public and mutable after construction.
 */
public abstract class SchedulerTask implements Runnable {
    public long submissionTime;

    public TaskContext taskContext;

    public SchedulerTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
