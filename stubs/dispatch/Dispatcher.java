// Stand-in for a library internal merged into the app, only the members its merged code calls.
package dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class Dispatcher extends CoroutineDispatcher {
}
