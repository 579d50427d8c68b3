// Stand-in for an AndroidX WorkManager internal, only the members this app's merged code calls.
package app.scope;

/** A statement on the work database. */
public class b_2 {
    public final Object database;
    public final int kind;

    public b_2(Object database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
