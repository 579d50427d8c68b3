/*
 * Hands the stored username and password to java.net authentication requests whose requesting host
 * equals host, ignoring case, and returns null for any other host so that request gets no
 * credentials.
 */
package app.download;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class ProxyAuthenticator extends Authenticator {
    public final String host;
    public final int mode;
    public final String password;
    public final String username;

    public ProxyAuthenticator(String host, String username, String password, int mode) {
        this.mode = mode;
        this.host = host;
        this.username = username;
        this.password = password;
    }

    @Override // java.net.Authenticator
    public final PasswordAuthentication getPasswordAuthentication() {
        // Every mode value takes the same path. For example, host "Proxy.Local" matches a request
        // from "proxy.local", and each match returns a new PasswordAuthentication built from a
        // fresh char array.
        switch (this.mode) {
            case 0:
                if (getRequestingHost().equalsIgnoreCase(this.host)) {
                    return new PasswordAuthentication(this.username, this.password.toCharArray());
                }
                return null;
            default:
                if (getRequestingHost().equalsIgnoreCase(this.host)) {
                    return new PasswordAuthentication(this.username, this.password.toCharArray());
                }
                return null;
        }
    }
}
