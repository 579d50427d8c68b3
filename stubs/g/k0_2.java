// Stand-in for an AppCompat internal (the twilight state of the night mode), only as this app's merged code uses it.
package g;

public final class k0_2 {
}
