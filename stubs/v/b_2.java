// Stand-in for an AndroidX ConstraintLayout internal, only the members this app's merged code calls.
package v;

/** A measure: a b behaviours, c d sizes asked, e f sizes measured, g baseline, h has baseline, i needs solver pass, j strategy. */
public class b_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public int j;
}
