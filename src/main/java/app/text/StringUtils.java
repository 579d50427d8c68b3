package app.text;

/** Plain string concatenation helpers. */
public final class StringUtils {
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat4(String a, String b, String c, String d) {
        return concat(a, b, c, d);
    }
}
