/*
 * Reports whether the app may use location: when DeviceInfo2 says the platform is older than
 * Android M it answers true, otherwise it asks the SDK's application context whether fine location
 * permission is granted. A missing context raises ContextUninitializedException, rethrown without
 * being declared.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;

public class LocationPermissionChecker {

    public boolean checkLocationAvailable() {
        if (canUseLocation()) {
            return true;
        }
        return false;
    }

    private boolean canUseLocation() {
        // Below M no runtime check is made.
        if (!DeviceInfo2.isAndroidMOrLater()) return true;

        return hasFineLocationPermission();
    }

    private boolean hasFineLocationPermission() {
        try {
            Context applicationContext = NqdtSDK.getApplicationContext();
            if (applicationContext == null) {
                throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
            } else {
                // Only fine location counts; an app holding just coarse location gets false.
                return applicationContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable throwable) {
            // The checked ContextUninitializedException escapes here unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
