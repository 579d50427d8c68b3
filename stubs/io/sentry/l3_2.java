// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

public final class l3_2 {
    /** A queue that keeps only the newest max elements. */
    public static Queue<Object> a(final int max) {
        return new ArrayDeque<Object>() {
            @Override
            public boolean add(Object element) {
                if (size() >= max) {
                    pollFirst();
                }
                return max > 0 && super.add(element);
            }

            @Override
            public boolean addAll(Collection<?> elements) {
                for (Object element : elements) {
                    add(element);
                }
                return !elements.isEmpty();
            }
        };
    }
}
