package androidx.activity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Text helpers of the download code. */
public final class q_2 {
    /** Decodes a URL-encoded data: URL payload as UTF-8. */
    public static String s(String payload) {
        return URLDecoder.decode(payload, StandardCharsets.UTF_8);
    }
}
