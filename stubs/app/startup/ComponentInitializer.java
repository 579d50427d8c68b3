// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.startup;

import android.content.Context;

import java.util.List;

public interface ComponentInitializer<T> {
    T create(Context context);

    List<Class<?>> dependencies();
}
