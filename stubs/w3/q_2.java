// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package w3;

/** The transport runtime: a event clock, b uptime clock, c scheduler. */
public final class q_2 {
    public final c5.f_2 a;
    public final io.sentry.hints.i_2 b;
    public final b4.d_2 c;

    /**
     * Drops uploader and initializer; the real runtime uses both.
     */
    public q_2(c5.f_2 eventClock, io.sentry.hints.i_2 uptimeClock, b4.d_2 scheduler, c4.l_2 uploader, app.scope.i_2 initializer) {
        a = eventClock;
        b = uptimeClock;
        c = scheduler;
    }
}
