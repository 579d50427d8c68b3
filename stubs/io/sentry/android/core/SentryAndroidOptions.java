// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
}
