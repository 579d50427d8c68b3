// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.listeners;

public interface StateListener {
    void onStateChanged(Object state);
}
