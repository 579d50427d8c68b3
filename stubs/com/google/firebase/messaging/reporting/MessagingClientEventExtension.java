// Stand-in for Firebase Messaging's client event (delivery metrics), only the members this app's merged code calls.
package com.google.firebase.messaging.reporting;

public final class MessagingClientEventExtension {
    public byte[] toByteArray() {
        return new byte[0];
    }
}
