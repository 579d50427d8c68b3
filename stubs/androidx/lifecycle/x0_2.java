// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

/** A view model factory. */
public interface x0_2 {
    u0_2 c(Class<?> modelClass);

    default u0_2 j(Class<?> modelClass, b1.c_2 extras) {
        return c(modelClass);
    }
}
