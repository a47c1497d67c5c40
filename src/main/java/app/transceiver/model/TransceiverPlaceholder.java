/*
 * An empty final class that declares no fields or methods.
 */
package app.transceiver.model;

public final class TransceiverPlaceholder {
}
