// Stand-in for an AndroidX Emoji2 internal, only the members this app's merged code calls.
package androidx.emoji2.text;

/** A glyph checker. */
public interface i_2 {
}
