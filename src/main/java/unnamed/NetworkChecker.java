/*
 * Reports online status as whether location access is available, via a LocationPermissionChecker.
 */
package unnamed;

public class NetworkChecker {
    public LocationPermissionChecker probe;

    public NetworkChecker() {
        probe = new LocationPermissionChecker();
        new StateListener();
    }

    public boolean isOnline() {
        return probe.checkLocationAvailable();
    }

}
