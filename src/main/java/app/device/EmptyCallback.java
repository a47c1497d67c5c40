package app.device;

/**
 * Declares no members beyond what CallbackHost.Callback provides.
 */
public final class EmptyCallback implements CallbackHost.Callback {
}
