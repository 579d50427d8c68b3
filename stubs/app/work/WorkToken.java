// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.work;

public final class WorkToken {
}
