// Stand-in for an AndroidX Emoji2 internal, only the members this app's merged code calls.
package androidx.emoji2.text;

/** Gets each emoji match; b returns whether to go on. */
public interface s_2 {
    boolean b(CharSequence text, int start, int end, z_2 metadata);

    Object getResult();
}
