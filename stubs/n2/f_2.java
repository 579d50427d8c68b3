// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package n2;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/** The analytics configuration. */
public class f_2 {
    public final Context b;
    public int c = 30;
    public int d = 30000;
    public a3.e_2 i = a3.e_2.US;
    public final Set<Object> s = new LinkedHashSet<>();

    public f_2(Context context) {
        b = context;
    }
}
