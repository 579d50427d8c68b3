// Stand-in for a merged library internal, only the members this app's merged code calls.
package m;

public interface i3_2 {
    Object get();
}
