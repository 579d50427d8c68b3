/*
 * Adapts one Tasks success or failure callback to a token completion listener. It hands the result
 * or exception to a static method on the App Check provider when d is 1, and on the auth provider
 * for any other d.
 */
package com.google.firebase.database.android;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;

public final class b_2 implements OnSuccessListener, OnFailureListener {
    public final int d;
    public final TokenProvider.GetTokenCompletionListener e;

    public b_2(TokenProvider.GetTokenCompletionListener getTokenCompletionListener, int kind) {
        this.d = kind;
        this.e = getTokenCompletionListener;
    }

    /**
     * Failures route by the same d as successes, so one instance serves both callbacks of a single
     * task.
     */
    @Override
    public void onFailure(Exception exc) {
        switch (this.d) {
            case 1:
                AndroidAppCheckTokenProvider.a(this.e, exc);
                break;
            default:
                AndroidAuthTokenProvider.f(this.e, exc);
                break;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.d) {
            case 1:
                // The result is cast to the type that matches d, so d has to match the kind of
                // task this listener is attached to; otherwise the cast throws ClassCastException.
                AndroidAppCheckTokenProvider.c(this.e, (AppCheckTokenResult) obj);
                break;
            default:
                AndroidAuthTokenProvider.a(this.e, (GetTokenResult) obj);
                break;
        }
    }
}
