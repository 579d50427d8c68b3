// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.tracking;

public class StateTracker {
    public volatile Object state;
}
