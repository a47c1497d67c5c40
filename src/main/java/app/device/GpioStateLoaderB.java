/*
 * Rebuilds the SysfsRail.allNames list of gpio lines from /d/gpio, and resolves each rail id to
 * the SysfsRail constant with the same name.
 */
package app.device;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioStateLoaderB extends PowerController {

        @Override
        public BooleanCallback getPin(GpioService.GpioPinId rail) {
            // If no SysfsRail constant has the rail's enum name, valueOf throws
            // IllegalArgumentException.
            return SysfsRail.valueOf(rail.name());
        }

        @Override
        public void reloadPins() {
            // The list is cleared and refilled under the SysfsRail class lock, so code that also
            // holds that lock never sees a half-built list. Only non-empty lines that mention
            // "(xt_" or "scan" and also "lo" or "hi" are kept, trimmed.
            synchronized (SysfsRail.class) {
                SysfsRail.allNames.clear();
                for (String s : CommandRunner.readFile("/d/gpio").split(
                        Objects.requireNonNull(System.getProperty("line.separator", "\r\n")))){
                    if (!TextUtils.isEmpty(s) &&
                            (s.contains("(xt_") || s.contains("scan"))
                            && (s.contains("lo") || s.contains("hi"))) {
                        SysfsRail.allNames.add(s.trim());
                    }
                }
                for (Object railName : SysfsRail.allNames) {
                        String element = "update: str-->" + railName;
                }
            }
        }

    }
