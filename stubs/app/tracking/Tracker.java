// Stand-in for a merged library's tracker type, only as the type this app's merged code names.
package app.tracking;

public interface Tracker {
}
