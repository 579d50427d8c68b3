// Stand-in for a library internal merged into the app, only the members its merged code calls.
package base;

import app.scheduler.SchedulerDispatcher;
import app.scheduler.TaskScheduler;

public class SchedulerBase extends SchedulerDispatcher {
    public SchedulerBase() {
        scheduler = new TaskScheduler();
    }
}
