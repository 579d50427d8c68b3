// Stand-in for an AndroidX ConstraintLayout internal, only the members this app's merged code calls.
package u;

import java.util.ArrayList;

/** A container: q0 its children, s0 its dependency graph, b0 and c0 its minimum size, t0 its pass. */
public class e_2 extends d_2 {
    public final ArrayList<d_2> q0 = new ArrayList<>();
    public final Graph s0 = new Graph();
    public int b0;
    public int c0;
    public int t0;

    /** Lays the children out; the stand-in has no solver. */
    public void U() {
    }

    public static final class Graph {
        public boolean b;
    }
}
