// Stand-in for a merged library internal, only the members this app's merged code calls.
package v7;

public class e_2 {
}
