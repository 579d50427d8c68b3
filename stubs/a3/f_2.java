// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package a3;

/** Stored values, d is the key. */
public enum f_2 {
    PREVIOUS_SESSION_ID("previous_session_id"),
    LAST_EVENT_TIME("last_event_time"),
    LAST_EVENT_ID("last_event_id"),
    OPT_OUT("opt_out"),
    Events("events"),
    APP_VERSION("app_version"),
    APP_BUILD("app_build");

    public final String d;

    f_2(String key) {
        d = key;
    }
}
