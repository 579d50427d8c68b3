// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package t3;

/** An encoding name. */
public final class c_2 {
    public final String a;

    public c_2(String name) {
        a = name;
    }
}
