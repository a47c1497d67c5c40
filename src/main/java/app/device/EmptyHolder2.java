/*
 * Declares an empty class with no fields, methods or supertype.
 */
package app.device;

public class EmptyHolder2 {
}
