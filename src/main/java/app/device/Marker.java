/*
 * Empty interface; it declares nothing for implementers to provide.
 */
package app.device;

public interface Marker {
}
