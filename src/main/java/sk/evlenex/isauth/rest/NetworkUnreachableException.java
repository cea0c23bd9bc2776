/*
 * Checked exception that carries only a message.
 */
package sk.evlenex.isauth.rest;

public class NetworkUnreachableException extends Exception {
    public NetworkUnreachableException(String message) {
        super(message);
    }
}
