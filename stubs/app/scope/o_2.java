// Stand-in for an AndroidX WorkManager internal, only the members this app's merged code calls.
package app.scope;

/** A work spec: a id, c worker class, j constraints, q expedited, g initial delay. */
public class o_2 {
    public final String a;
    public final String c;
    public y1.e_2 j = new y1.e_2();
    public boolean q;
    public long g;

    public o_2(String id, String workerClassName) {
        a = id;
        c = workerClassName;
    }

    public o_2(String newId, o_2 other) {
        this(newId, other.c);
        j = other.j;
        q = other.q;
        g = other.g;
    }
}
