// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

/** The lifecycle registry of an owner: a the last event handled. */
public final class v_2 {
    public final w_2 b;
    public volatile m_2 a;

    public v_2(w_2 owner) {
        b = owner;
    }

    public void c(m_2 event) {
        a = event;
    }
}
