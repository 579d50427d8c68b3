// Stand-in for an AndroidX Lifecycle internal (view model creation extras), only the members this app's merged code calls.
package b1;

public final class a_2 extends c_2 {
    public static final a_2 b = new a_2();
}
