package sk.evlenex.isauth.rest;

/**
 * Marker interface for request callbacks.
 */
public interface BaseRequestListener {
}
