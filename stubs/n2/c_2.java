// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package n2;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/** The analytics client: tracked events stay in {@link #events}. */
public class c_2 {
    public final CoroutineScope c;
    public final CoroutineContext d;
    public final CoroutineContext f;
    /** Callbacks for automatic tracking, which this stand-in does not do (n2.d_2.e is empty), so never set. */
    public Application.ActivityLifecycleCallbacks p;
    public volatile String userId;
    public volatile String deviceId;
    public final List<Object> plugins = Collections.synchronizedList(new ArrayList<>());
    public final List<b3.a_2> events = Collections.synchronizedList(new ArrayList<>());

    public c_2(f_2 configuration, app.scope.m_2 storageProvider, CoroutineScope scope,
               CoroutineContext io, CoroutineContext network, CoroutineContext retry) {
        c = scope;
        d = io;
        f = retry;
    }

    public void g(Object plugin) {
        plugins.add(plugin);
    }

    /** Tracks an event: its type and properties are kept in memory. */
    public static void i(c_2 client, String eventType, Map<String, ?> properties, int defaults) {
        // Plugins added through g are never run and nothing is uploaded, while Amplitude's track
        // passes each event through its plugins toward upload.
        client.events.add(new b3.a_2(eventType, properties));
    }
}
