// Stand-in for an AndroidX ConstraintLayout internal, only the members this app's merged code calls.
package u;

/** A widget: p0 its two dimension behaviours, t the resolved ones, W its ratio, E whether it has a baseline. */
public class d_2 {
    public final int[] p0 = new int[2];
    public final int[] t = new int[2];
    public float W;
    public boolean E;
    private int width;
    private int height;
    private int baseline;

    public int q() {
        return width;
    }

    public int k() {
        return height;
    }

    public void O(int width) {
        this.width = width;
    }

    public void L(int height) {
        this.height = height;
    }

    /**
     * E stays unchanged here; ConstraintLayout's setBaselineDistance also sets its has-baseline
     * flag when baseline is above zero.
     */
    public void I(int baseline) {
        this.baseline = baseline;
    }
}
