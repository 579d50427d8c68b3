// Stand-in for a Kotlin string helper merged into the app.
package e1;

public final class a_2 {
    public static String m(String first, String second) {
        return first + second;
    }
}
