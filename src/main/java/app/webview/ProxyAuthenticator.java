package app.webview;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** Answers a proxy's 407 with the stored "user:password" proxy credentials, once. */
public final class ProxyAuthenticator implements Authenticator {
    public final String credentials;

    public ProxyAuthenticator(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        int colon = credentials.indexOf(':');
        if (response.request().header("Proxy-Authorization") != null || colon < 0) {
            return null;
        }
        String header = Credentials.basic(credentials.substring(0, colon), credentials.substring(colon + 1));
        return response.request().newBuilder().header("Proxy-Authorization", header).build();
    }
}
