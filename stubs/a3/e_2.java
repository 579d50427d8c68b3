// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package a3;

public enum e_2 {
    US,
    EU
}
