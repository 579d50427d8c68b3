// Stand-in for a merged library internal (a holder of two parts p and q, also a provider), only the members this app's merged code calls.
package app.scope;

public class i_2 {
    public Object p;
    public Object q;

    public Object get() {
        return this;
    }
}
