/*
 * Queries device readiness and power; both checks may throw InterruptedException.
 */
package app.device;

public interface PowerState {

    boolean isReady() throws InterruptedException;

    boolean isPowered() throws InterruptedException;

}
