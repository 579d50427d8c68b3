// Stand-in for an AndroidX internal (a lifecycle event dispatch), only the members this app's merged code calls.
package androidx.fragment.app;

import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;

public final class j_2 implements Runnable {
    private final v_2 registry;
    private final m_2 event;

    public j_2(v_2 registry, m_2 event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        registry.c(event);
    }
}
