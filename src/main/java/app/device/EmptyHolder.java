/*
 * Declares a public class in this package with no declared members.
 */
package app.device;

public class EmptyHolder {
}
