/*
 * CallbackHolder subclass with one shared static StatusListener slot that any code can set or
 * read.
 */
package app.device;

public class ModuleHolder extends CallbackHolder {
    public static StatusListener statusListener;
}
