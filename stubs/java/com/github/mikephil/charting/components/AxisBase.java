package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's component base (not served by Maven Central): an on/off switch.
 */
public class AxisBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
