// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

import app.scope.CompositeScope;

import java.util.List;
import java.util.Map;
import java.util.Queue;

public interface v0_2 {
    io.sentry.protocol.c_2 A();

    CompositeScope B(i3_2 callback);

    String C();

    void D(k3_2 callback);

    void E(io.sentry.protocol.t_2 id);

    void F(g1_2 value);

    List<Object> G();

    Object H();

    io.sentry.protocol.e0_2 I();

    io.sentry.protocol.n_2 L();

    List<Object> M();

    String N();

    void clear();

    void e(f_2 breadcrumb, g0_2 hint);

    void f(io.sentry.protocol.t_2 id);

    p5 g();

    Map<Object, Object> getExtras();

    g1_2 h();

    y5_2 i();

    app.scope.e_2 j();

    void k();

    e1_2 l();

    y5_2 m();

    Queue<Object> n();

    v4_2 o();

    io.sentry.protocol.t_2 p();

    CompositeScope r();

    y5_2 s(j3 value);

    void t(String value);

    void u(CompositeScope propagationContext);

    z0_2 v();

    Map<Object, Object> w();

    List<Object> x();

    List<Object> y();

    void z(o4_2 value);

    v0_2 clone_2();
}
