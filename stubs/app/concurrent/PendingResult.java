// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.concurrent;

public class PendingResult {
    public volatile Object value;
}
