// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.auth.internal;

import com.google.firebase.internal.InternalTokenResult;

public interface IdTokenListener {
    void onIdTokenChanged(InternalTokenResult result);
}
