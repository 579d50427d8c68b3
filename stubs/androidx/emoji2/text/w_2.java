// Stand-in for an AndroidX Emoji2 internal, only the members this app's merged code calls.
package androidx.emoji2.text;

import android.util.SparseArray;

/** A node of the emoji trie: a children by code point, b the metadata of a sequence ending here. */
public class w_2 {
    public SparseArray<w_2> a;
    public z_2 b;
}
