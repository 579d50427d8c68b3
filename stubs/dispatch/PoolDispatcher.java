// Stand-in for a library internal merged into the app, only the members its merged code calls.
package dispatch;

public abstract class PoolDispatcher extends Dispatcher {
}
