/*
 * Validates X.509 certificate chains by delegating to the default trust manager that
 * TrustManagerFactory supplies when an instance is built. Client and server checks go through
 * private helpers that rewrap a rejection as an unchecked IllegalArgumentException. Each mode
 * switch takes the same path in every branch, so mode never changes a result.
 */
package app.download;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificate chains against the platform's default trust store.
 */
public final class PlatformTrustManager implements X509TrustManager {
    public final int mode;
    private final X509TrustManager platformTrustManager;

    public PlatformTrustManager(int mode) {
        this.mode = mode;
        // Resolved per instance in the constructor, so a factory failure surfaces as
        // IllegalStateException when the object is created, not on the first handshake.
        this.platformTrustManager = defaultTrustManager();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager found; if none is present the loop ends and the
            // exception below is thrown.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Checked factory errors such as an unknown algorithm become unchecked so the
            // constructor need not declare them.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    private void verifyClient(X509Certificate[] chain, String authType) {
        try {
            this.platformTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // A distrusted client chain leaves as IllegalArgumentException rather than
            // CertificateException, so callers catching CertificateException will not see it.
            throw new IllegalArgumentException(e);
        }
    }

    private void verifyServer(X509Certificate[] chain, String authType) {
        try {
            this.platformTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Same rewrapping as for client chains, so an untrusted server certificate ends the
            // check with an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    private void skipCheckTwo(X509Certificate[] chain, String authType) {
    }

    private void skipCheckOne(X509Certificate[] chain, String authType) {
    }

    private void skipCheckFour(X509Certificate[] chain, String authType) {
    }

    private void skipCheckThree(X509Certificate[] chain, String authType) {
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        switch (this.mode) {
            case 0:
                // Lists the CA certificates that the platform trust manager accepts.
                return this.platformTrustManager.getAcceptedIssuers();
            default:
                return this.platformTrustManager.getAcceptedIssuers();
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        switch (this.mode) {
            case 0:
                verifyClient(chain, authType);
                return;
            default:
                verifyClient(chain, authType);
                return;
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        switch (this.mode) {
            case 0:
                verifyServer(chain, authType);
                return;
            default:
                verifyServer(chain, authType);
                return;
        }
    }
}
