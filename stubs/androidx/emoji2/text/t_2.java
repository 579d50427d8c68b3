// Stand-in for an AndroidX Emoji2 internal, only the members this app's merged code calls.
package androidx.emoji2.text;

/** The matching state: a 1 idle or 2 in a sequence, c the current node, d the last match, e the last code point, f the sequence length. */
public final class t_2 {
    public int a = 1;
    public final w_2 b;
    public w_2 c;
    public w_2 d;
    public int e;
    public int f;

    public t_2(w_2 root) {
        b = root;
        c = root;
    }

    public void a() {
        a = 1;
        c = b;
        f = 0;
    }

    /** Whether a single code point is shown as emoji: it is followed by the emoji variation selector. */
    public boolean b() {
        return e == 0xFE0F;
    }
}
