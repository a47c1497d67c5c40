/*
 * Keeps one static ModuleHost.ModuleApi callback shared across the package.
 */
package app.device;

public class CallbackHolder {
    public static ModuleHost.ModuleApi sharedCallback;
}
