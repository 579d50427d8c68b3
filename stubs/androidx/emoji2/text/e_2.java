// Stand-in for an AndroidX Emoji2 internal, only the members this app's merged code calls.
package androidx.emoji2.text;

import android.text.TextPaint;

/** The default glyph checker: a its paint, b a reused builder per thread. */
public class e_2 implements i_2 {
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();
    public final TextPaint a = new TextPaint();

    public e_2() {
        a.setTextSize(10);
    }
}
