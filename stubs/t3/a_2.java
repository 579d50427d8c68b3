// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package t3;

/** An event, a its payload. */
public final class a_2 {
    public final Object a;

    public a_2(Object payload) {
        a = payload;
    }
}
