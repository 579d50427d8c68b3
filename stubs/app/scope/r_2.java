// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package app.scope;

/** A plugin that holds the app id. */
public final class r_2 {
    public final int kind;
    public String appId;

    public r_2(int kind) {
        this.kind = kind;
    }

    public void g(String appId) {
        this.appId = appId;
    }
}
