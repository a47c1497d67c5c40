/*
 * Empty marker interface; it declares no methods or constants.
 */
package app.device;

public interface CommandMarker {

}
