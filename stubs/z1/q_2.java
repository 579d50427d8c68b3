// Stand-in for a merged library internal, only the members this app's merged code calls.
package z1;

import java.util.Collections;
import java.util.List;

public final class q_2 {
    public static u7.o_2 c(v7.e_2 source) {
        return new u7.o_2(source);
    }

    public static List<Object> t(List<Object> list) {
        return Collections.unmodifiableList(list);
    }
}
