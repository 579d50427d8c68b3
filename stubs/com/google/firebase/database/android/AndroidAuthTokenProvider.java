// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.database.android;

import app.tasks.DispatchRunnable;

import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.InternalTokenResult;

import java.util.concurrent.ExecutorService;

public final class AndroidAuthTokenProvider {
    public static void a(TokenProvider.GetTokenCompletionListener listener, GetTokenResult result) {
        listener.onSuccess(result.token);
    }

    public static void b(ExecutorService executor, TokenProvider.TokenChangeListener listener, InternalTokenResult result) {
        executor.execute(new DispatchRunnable(4, listener, result));
    }

    public static void c(TokenProvider.TokenChangeListener listener, InternalTokenResult result) {
        listener.onTokenChange(result.token);
    }

    public static void e(ExecutorService executor, TokenProvider.TokenChangeListener listener, Provider provider) {
    }

    public static void f(TokenProvider.GetTokenCompletionListener listener, Exception error) {
        listener.onError(error.getMessage());
    }
}
