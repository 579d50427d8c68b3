// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package c5;

/** The wall clock. */
public final class f_2 {
    public long e() {
        return System.currentTimeMillis();
    }
}
