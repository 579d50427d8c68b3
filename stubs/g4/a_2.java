// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package g4;

public final class a_2 {
    public static int a(t3.d_2 priority) {
        return priority.ordinal();
    }
}
