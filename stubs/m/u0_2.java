// Stand-in for an AppCompat internal (a font load callback), only as the type this app's merged code names.
package m;

public class u0_2 {
}
