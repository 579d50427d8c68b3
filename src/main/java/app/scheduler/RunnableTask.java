package app.scheduler;

import dispatch.DebugStrings;

public final class RunnableTask extends SchedulerTask {
    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public final void run() {
        try {
            block.run();
        } finally {
            // Runs whether or not the block returns normally, and dereferences taskContext, so a
            // null context throws NullPointerException here.
            this.taskContext.getClass();
        }
    }

    @Override
    public final String toString() {
        // For debug output only.
        return "Task[" + this.block.getClass().getSimpleName() +"@"+
                DebugStrings.addressOf(this.block)+", "+ this.submissionTime +", "+ this.taskContext +"]";
    }
}
