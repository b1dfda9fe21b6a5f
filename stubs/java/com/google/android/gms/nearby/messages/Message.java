package com.google.android.gms.nearby.messages;

/**
 * Stand-in for the Nearby Messages library, which no registry here serves: a message that a
 * {@link MessageListener} is told about.
 */
public class Message {
}
