package app.speedtest.config;

/**
 * Declares no methods; SpeedTestImpl casts it to SpeedTestView.TestEventListener to deliver
 * results.
 */
public interface ResultCallback {
}
