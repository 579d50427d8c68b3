// Stand-in for an AndroidX Lifecycle internal (view model creation extras), only the members this app's merged code calls.
package b1;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    public final Map<Object, Object> a = new LinkedHashMap<>();
}
