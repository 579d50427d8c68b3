// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.future;

import app.concurrent.PendingResult;

public class SettableResult extends PendingResult {
    public boolean set(Object result) {
        value = result;
        return true;
    }

    public boolean setFuture(PendingResult future) {
        value = future.value;
        return true;
    }

    public boolean cancel(boolean mayInterrupt) {
        value = new Cancellation();
        return true;
    }
}
