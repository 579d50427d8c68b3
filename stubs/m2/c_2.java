// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package m2;

/** The identity container: a is its identity manager. */
public final class c_2 {
    public final e_2 a = new e_2();
}
