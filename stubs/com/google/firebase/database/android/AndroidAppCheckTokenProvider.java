// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.database.android;

import app.tasks.DispatchRunnable;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

public final class AndroidAppCheckTokenProvider {
    public static void a(TokenProvider.GetTokenCompletionListener listener, Exception error) {
        listener.onError(error.getMessage());
    }

    public static void c(TokenProvider.GetTokenCompletionListener listener, AppCheckTokenResult result) {
        listener.onSuccess(result.token);
    }

    public static void d(ExecutorService executor, TokenProvider.TokenChangeListener listener, Provider provider) {
    }

    public static void e(ExecutorService executor, TokenProvider.TokenChangeListener listener, AppCheckTokenResult result) {
        executor.execute(new DispatchRunnable(3, listener, result));
    }

    public static void f(TokenProvider.TokenChangeListener listener, AppCheckTokenResult result) {
        listener.onTokenChange(result.token);
    }
}
