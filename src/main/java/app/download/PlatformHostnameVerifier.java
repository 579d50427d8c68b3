/*
 * Checks TLS hostnames by passing each hostname and session to the JVM's default
 * HttpsURLConnection verifier, whatever value mode holds.
 */
package app.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once when the class loads, so a default verifier set afterwards through
     * setDefaultHostnameVerifier is not seen here.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public final int mode;

    public PlatformHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        switch (this.mode) {
            case 0:
                return PLATFORM_VERIFIER.verify(hostname, session);
            default:
                return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }
}
