// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package c3;

/** The shutdown hook: there is nothing queued to flush. */
public final class a_2 extends Thread {
    public a_2(n2.c_2 client, int kind) {
    }
}
