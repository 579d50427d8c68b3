// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.scheduler;

public final class TaskContexts {
    public static final TaskContext defaultContext = new TaskContext();
}
