// Stand-in for a library internal that the app's merged library code runs as a posted task; it does nothing.
package androidx.activity;

public final class k_2 implements Runnable {
    @Override
    public void run() {
    }
}
