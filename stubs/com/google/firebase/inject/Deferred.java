// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.inject;

public interface Deferred<T> {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
