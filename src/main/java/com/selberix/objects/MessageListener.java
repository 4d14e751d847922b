package com.selberix.objects;

/**
 * Receives the text that the server sends along with a reply.
 */
public interface MessageListener {
    void messageReceived(String message);
}
