// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
