/*
 * Base for receivers of an event code, two ints and a payload.
 */
package app.device;

public abstract class EventHandler {
    public abstract void handleEvent(int event, int arg1, int arg2, Object data);
}
