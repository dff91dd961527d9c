package app.main.utils;

/**
 * Marker implemented by MainActivity; it declares no methods.
 */
public interface ActivityCallback {
}
