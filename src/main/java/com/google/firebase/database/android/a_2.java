/*
 * Forwards token and provider events to static methods on AndroidAuthTokenProvider and
 * AndroidAppCheckTokenProvider, passing along the executor and token change listener it was built
 * with. The int d only matters in handle: 1 sends a ready provider to the App Check side, and
 * anything else sends it to the auth side. The two token-changed callbacks ignore d and always go
 * to their own fixed provider.
 */
package com.google.firebase.database.android;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.auth.internal.IdTokenListener;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.InternalTokenResult;

import java.util.concurrent.ExecutorService;

public final class a_2 implements AppCheckTokenListener, Deferred.DeferredHandler, IdTokenListener {
    // 1 routes a deferred provider to the App Check token provider, any other value to the auth one
    public final int d;
    public final ExecutorService e;
    public final TokenProvider.TokenChangeListener i;

    /**
     * kind is kept only to route handle; the executor and listener are handed unchanged to every
     * forwarded call.
     */
    public a_2(ExecutorService executorService, TokenProvider.TokenChangeListener tokenChangeListener, int kind) {
        this.d = kind;
        this.e = executorService;
        this.i = tokenChangeListener;
    }

    @Override
    public void onIdTokenChanged(InternalTokenResult internalTokenResult) {
        AndroidAuthTokenProvider.b(this.e, this.i, internalTokenResult);
    }

    @Override
    public void handle(final Provider provider) {
        // Any value other than 1, such as 0, takes the auth branch.
        switch (this.d) {
            case 1:
                AndroidAppCheckTokenProvider.d(this.e, this.i, provider);
                break;
            default:
                AndroidAuthTokenProvider.e(this.e, this.i, provider);
                break;
        }
    }

    @Override
    public void onAppCheckTokenChanged(AppCheckTokenResult appCheckTokenResult) {
        AndroidAppCheckTokenProvider.e(this.e, this.i, appCheckTokenResult);
    }
}
