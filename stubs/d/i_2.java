// Stand-in for a library internal merged into the app, only the members its merged code calls.
package d;

import e.b_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class i_2 {
    public final LinkedHashMap<String, Integer> b = new LinkedHashMap<>();
    public final ArrayList<String> d_3 = new ArrayList<>();

    public abstract void b(int requestCode, b_2 contract, Object input);

    public final void f(String key) {
        d_3.remove(key);
        b.remove(key);
    }
}
