// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package w3;

/** An encoded payload. */
public final class m_2 {
    public final t3.c_2 a;
    public final byte[] b;

    /**
     * No null checks here, unlike the library's payload.
     */
    public m_2(t3.c_2 encoding, byte[] bytes) {
        a = encoding;
        b = bytes;
    }
}
