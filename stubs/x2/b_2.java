// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package x2;

/** A logger: a error, b debug, c warning. */
public interface b_2 {
    void a(String message);

    void b(String message);

    void c(String message);
}
