// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.replay;

import android.graphics.Bitmap;

import io.sentry.SentryOptions;

import java.util.concurrent.atomic.AtomicBoolean;

public class u_2 {
    public Bitmap u;
    public Object w;
    public SentryOptions e;
    public Callback q;
    public final AtomicBoolean z = new AtomicBoolean();
    public final AtomicBoolean x = new AtomicBoolean();

    public interface Callback {
        void K(Bitmap bitmap);
    }
}
