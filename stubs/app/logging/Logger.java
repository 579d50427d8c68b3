// Stand-in for a merged library's logger type, only as the type this app's merged code names.
package app.logging;

public interface Logger {
}
