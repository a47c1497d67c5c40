/*
 * Rebuilds the shared PowerPin2 registry from the kernel GPIO listing, and resolves pin ids to
 * PowerPin2 constants by name.
 */
package app.device;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioScanLoader extends PowerController {

    @Override
    public BooleanCallback getPin(GpioService.GpioPinId pinId) {
        String name = pinId.name();
        // The lookup uses the constant's name, so valueOf throws IllegalArgumentException when
        // PowerPin2 has no constant with the same name as the id.
        return PowerPin2.valueOf(name);
    }


    @Override
    public void reloadPins() {
        // The registry is cleared and refilled while the PowerPin2 class lock is held. Code that
        // takes the same lock sees the registry only before or after a full reload.
        synchronized (PowerPin2.class) {
            PowerPin2.registry.clear();
            String raw = CommandRunner.readFile("/d/gpio");
            // Splits on the platform line separator and uses \r\n when that property is unset.
            String[] linesArray = raw.split(Objects.requireNonNull(System.getProperty("line.separator", "\r\n")));
            for (String str : linesArray) {
                if (!TextUtils.isEmpty(str)) {
                    // A line is kept only if it contains "(xt_" or "scan", and also "lo" or "hi".
                    // It is stored trimmed.
                    if ((str.contains("(xt_") || str.contains("scan"))
                            && (str.contains("lo") || str.contains("hi"))) {
                        PowerPin2.registry.add(str.trim());
                    }
                }
            }
            for (Object entry : PowerPin2.registry) {
                String msg = "update: str-->" + (String) entry;
            }
        }
    }
}
