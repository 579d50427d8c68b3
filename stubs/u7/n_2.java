// Stand-in for a merged library internal, only the members this app's merged code calls.
package u7;

public final class n_2 implements s_2 {
    public final v7.d_2 a;

    public n_2(v7.d_2 source) {
        a = source;
    }
}
