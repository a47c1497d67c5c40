package app.device;

/**
 * Declares no members beyond what Marker provides.
 */
public final class EmptyCallback implements Marker {
}
