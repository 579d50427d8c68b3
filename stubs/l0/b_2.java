// Stand-in for androidx.core's Pair under the short name this app's merged code uses.
package l0;

/**
 * Has no equals or hashCode, unlike androidx.core's Pair, which compares both elements.
 */
public final class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object first, Object second) {
        a = first;
        b = second;
    }
}
