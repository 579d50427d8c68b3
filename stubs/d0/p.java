// Stand-in for androidx.core's ResourcesCompat font loading under the short name this app's merged code uses.
package d0;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public final class p {
    public static Typeface b(Context context, int id, TypedValue value, int style, m.u0_2 callback,
                             boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        return ResourcesCompat.getFont(context, id);
    }
}
