// Stand-in for a library internal merged into the app, only the members its merged code calls.
package androidx.fragment.app;

public class f0_2 {
    public final Queue d = new Queue();

    public static final class Queue {
        public void a(Runnable task) {
            task.run();
        }
    }
}
