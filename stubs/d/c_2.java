// Stand-in for a library internal merged into the app, only the members its merged code calls.
package d;

public abstract class c_2 {
    public abstract void a(Object input);
}
