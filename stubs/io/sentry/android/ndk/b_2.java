// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.ndk;

import io.sentry.SentryOptions;

public class b_2 {
    public SentryOptions a;
}
