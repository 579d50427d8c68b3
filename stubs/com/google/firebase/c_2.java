// Stand-in for the Firebase app object, only as the type this app's merged code names.
package com.google.firebase;

public class c_2 {
}
