// Stand-in for a merged library internal, only the members this app's merged code calls.
package u7;

public final class o_2 implements u_2 {
    public final v7.e_2 a;

    public o_2(v7.e_2 source) {
        a = source;
    }
}
