// Stand-in for a library internal that the app's merged library code hands to a scheduler's executor; it sends nothing.
package androidx.emoji2.text;

public final class n_2 implements Runnable {
    public final Object scheduler;
    public final Object transportContext;
    public final Object callback;
    public final Object event;

    public n_2(Object scheduler, Object transportContext, Object callback, Object event) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
    }
}
