// Stand-in for AppCompat's AppCompatResources under the short name this app's merged code uses.
package y1;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class z_2 {
    public static Drawable j(Context context, int resourceId) {
        return AppCompatResources.getDrawable(context, resourceId);
    }
}
