// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package app.scope;

/** The storage provider (events stay in memory). */
public final class m_2 {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }
}
