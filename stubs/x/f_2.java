// Stand-in for an AndroidX ConstraintLayout internal, only the members this app's merged code calls.
package x;

public interface f_2 {
    void b(u.d_2 widget, v.b_2 measure);
}
