package com.google.android.gms.nearby.messages;

/**
 * Stand-in for the Nearby Messages library, which no registry here serves: the listener that is
 * told when a message is found or lost. Both callbacks do nothing unless overridden.
 */
public abstract class MessageListener {
    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
