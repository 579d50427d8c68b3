// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package u2;

/** A plugin with its identity container e. */
public class a_2 {
    public final m2.c_2 e = new m2.c_2();
}
