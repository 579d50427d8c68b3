// Stand-in for a merged library internal, only the members this app's merged code calls.
package u7;

public interface t_2 {
    s_2 K();

    u_2 a();
}
