package app.util;

public class NullSafeComparator {

    // Orders null before any non-null value; the same reference compares as equal.
    @SuppressWarnings("unchecked")
    public static int compare(final Comparable c1, final Comparable c2) {
        // Also covers both being null, so compareTo is never called on null.
        if (c1 == c2) {
            return 0;
        }
        if (c1 == null) {
            return -1;
        }
        if (c2 == null) {
            return 1;
        }
        return c1.compareTo(c2);
    }
}
