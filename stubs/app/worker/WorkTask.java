// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.worker;

import app.concurrent.PendingResult;
import app.future.SettableResult;

public class WorkTask {
    public final SettableResult future = new SettableResult();
    public final Producer delegate;

    public WorkTask(Producer delegate) {
        this.delegate = delegate;
    }

    public interface Producer {
        PendingResult produce();
    }
}
