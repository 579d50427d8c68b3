// Stand-in for a library internal merged into the app, only the members its merged code calls.
package app.replay;

import android.graphics.Canvas;

import io.sentry.android.replay.u_2;

import java.util.ArrayList;

public final class NodeVisitor {
    public final u_2 recorder;
    public final ArrayList<Object> nodes;
    public final Canvas canvas;

    public NodeVisitor(u_2 recorder, ArrayList<Object> nodes, Canvas canvas) {
        this.recorder = recorder;
        this.nodes = nodes;
        this.canvas = canvas;
    }
}
