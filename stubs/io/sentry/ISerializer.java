// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

import app.scope.Envelope;

import java.io.OutputStream;
import java.util.Map;

public interface ISerializer {
    String a(Map<String, Object> data);

    void b(Envelope envelope, OutputStream output);
}
