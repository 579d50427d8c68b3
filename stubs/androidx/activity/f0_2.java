// Stand-in for a library internal merged into the app, only the members its merged code calls.
package androidx.activity;

public class f0_2 {
}
