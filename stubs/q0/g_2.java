// Stand-in for an AndroidX core internal (input content info), only the members this app's merged code calls.
package q0;

import android.content.ClipDescription;
import android.net.Uri;

public interface g_2 {
    ClipDescription getDescription();

    Uri b();

    Uri q();

    void c();
}
