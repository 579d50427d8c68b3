// Stand-in for a library internal merged into the app, only the members its merged code calls.
package androidx.activity;

public final class h implements Runnable {
    public final f0_2 a;
    public final androidx.fragment.app.f0_2 b;

    public h(f0_2 callback, androidx.fragment.app.f0_2 activity) {
        this.a = callback;
        this.b = activity;
    }

    @Override
    public void run() {
    }
}
