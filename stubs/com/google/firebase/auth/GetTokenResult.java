// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.auth;

public class GetTokenResult {
    public String token;
}
