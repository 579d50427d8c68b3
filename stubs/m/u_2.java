// Stand-in for an AppCompat internal (the drawable manager), only the members this app's merged code calls.
package m;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class u_2 {
    private static u_2 instance;

    public final Resources a = new Resources();

    public static synchronized u_2 a() {
        if (instance == null) {
            instance = new u_2();
        }
        return instance;
    }

    public static final class Resources {
        /**
         * failIfNotKnown is ignored; AppCompatResources.getDrawable asks AppCompat's drawable
         * lookup with that flag off.
         */
        public Drawable g(Context context, int resourceId, boolean failIfNotKnown) {
            return AppCompatResources.getDrawable(context, resourceId);
        }
    }
}
