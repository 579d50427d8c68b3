// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package b4;

import java.util.concurrent.Executor;

/** The default scheduler, b its executor. */
public class b_2 implements d_2 {
    public final Executor b;

    public b_2(Executor executor) {
        b = executor;
    }
}
