// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

/** A lifecycle event. */
public enum m_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
