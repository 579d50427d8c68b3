// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.executor;

public class SerialQueue {
    public void scheduleNext() {
    }
}
