// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.database.core;

public interface TokenProvider {
    interface TokenChangeListener {
        void onTokenChange(String token);
    }

    interface GetTokenCompletionListener {
        void onSuccess(String token);

        void onError(String error);
    }
}
