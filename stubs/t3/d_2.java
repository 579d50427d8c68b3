// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package t3;

public enum d_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
