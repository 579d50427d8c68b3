// Stand-in for a Firebase internal, only the members this app's merged code calls.
package com.google.firebase.appcheck;

public class AppCheckTokenResult {
    public String token;
}
