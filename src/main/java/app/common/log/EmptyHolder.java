/*
 * Declares an empty class with no fields or methods.
 */
package app.common.log;

public class EmptyHolder {}
