// Stand-in for an androidx.core internal (PaintCompat's reused bounds), only the members this app's merged code calls.
package e0;

public final class e_2 {
    public static final ThreadLocal<Object> a = new ThreadLocal<>();
}
