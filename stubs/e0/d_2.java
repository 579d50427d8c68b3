// Stand-in for androidx.core's PaintCompat under the short name this app's merged code uses.
package e0;

import android.graphics.Paint;

import androidx.core.graphics.PaintCompat;

public final class d_2 {
    public static boolean a(Paint paint, String text) {
        return PaintCompat.hasGlyph(paint, text);
    }
}
