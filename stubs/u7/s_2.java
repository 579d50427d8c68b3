// Stand-in for a merged library internal, only the members this app's merged code calls.
package u7;

public interface s_2 {
}
