// Stand-in for an AndroidX WorkManager internal, only the members this app's merged code calls.
package y1;

/** Constraints: a() content triggers, b charging, c device idle, d battery not low. */
public class e_2 {
    public boolean b;
    public boolean c;
    public boolean d;

    /**
     * Always false here; WorkManager checks its content triggers.
     */
    public boolean a() {
        return false;
    }
}
