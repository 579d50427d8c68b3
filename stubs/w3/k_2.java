// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package w3;

import app.scope.CompositeScope;

/** A transport context: a backend name, b extras, c priority. */
public final class k_2 {
    public final String a;
    public final byte[] b;
    public final t3.d_2 c;

    public k_2(String backendName, byte[] extras, t3.d_2 priority) {
        a = backendName;
        b = extras;
        c = priority;
    }

    /** A builder (first backend name, second extras, third priority) with DEFAULT priority. */
    public static CompositeScope a() {
        CompositeScope builder = new CompositeScope(24, false);
        builder.third = t3.d_2.DEFAULT;
        return builder;
    }
}
