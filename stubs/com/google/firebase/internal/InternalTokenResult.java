// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.internal;

public class InternalTokenResult {
    public String token;
}
