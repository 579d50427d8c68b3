// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.font;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypeface(Typeface typeface);
}
