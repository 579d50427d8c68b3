// Stand-in for a library internal merged into the app, only the members its merged code calls.
package androidx.fragment.app;

public final class z_2 extends RuntimeException {
    public z_2(Throwable cause) {
        super(cause);
    }
}
