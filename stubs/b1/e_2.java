// Stand-in for an AndroidX Lifecycle internal (view model creation extras), only the members this app's merged code calls.
package b1;

public final class e_2 extends c_2 {
    public e_2(c_2 initial) {
        a.putAll(initial.a);
    }

    public void b(Object key, Object value) {
        a.put(key, value);
    }
}
