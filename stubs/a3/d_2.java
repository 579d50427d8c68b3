// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package a3;

/** Kind 1 sets the user id, kind 0 the device id. */
public final class d_2 implements Runnable {
    private final n2.c_2 client;
    private final String id;
    private final int kind;

    public d_2(n2.c_2 client, String id, Object unused, int kind) {
        this.client = client;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            client.userId = id;
        } else {
            client.deviceId = id;
        }
    }
}
