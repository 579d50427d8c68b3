// Stand-in for an AndroidX Lifecycle internal, only the members this app's merged code calls.
package androidx.lifecycle;

/** A factory with p its lifecycle and q its saved state registry. */
public class s0_2 implements x0_2 {
    public Object p;
    public Object q;

    @Override
    public u0_2 c(Class<?> modelClass) {
        try {
            return (u0_2) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
