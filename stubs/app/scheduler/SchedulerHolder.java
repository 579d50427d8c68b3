// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.scheduler;

public final class SchedulerHolder {
    public static final SchedulerDispatcher dispatcher = new DefaultScheduler();
}
