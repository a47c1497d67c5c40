/*
 * Rebuilds the PowerPin.registry list of gpio lines from /d/gpio, and resolves each rail id to the
 * PowerPin constant with the same name.
 */
package app.device;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioStateLoaderA extends PowerController {

        @Override
        public BooleanCallback getPin(GpioService.GpioPinId rail) {
            // If no PowerPin constant has the rail's enum name, valueOf throws
            // IllegalArgumentException.
            return PowerPin.valueOf(rail.name());
        }

        @Override
        public void reloadPins() {
            // The registry is cleared and refilled under the PowerPin class lock, so code that
            // also holds that lock never sees a half-built list. Only non-empty lines that mention
            // "(xt_" or "scan" and also "lo" or "hi" are kept, trimmed.
            synchronized (PowerPin.class) {
                PowerPin.registry.clear();
                for (String s : CommandRunner.readFile("/d/gpio").split(
                        Objects.requireNonNull(System.getProperty("line.separator", "\r\n")))){
                    if (!TextUtils.isEmpty(s) &&
                            (s.contains("(xt_") || s.contains("scan"))
                            && (s.contains("lo") || s.contains("hi"))) {
                        PowerPin.registry.add(s.trim());
                    }
                }
                for (Object railName : PowerPin.registry) {
                    String element = "update: str-->" + railName;
                }
            }
        }

    }
