// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.scope;

import app.work.WorkToken;

public interface Launcher {
    void stop(WorkToken token, int reason);
}
