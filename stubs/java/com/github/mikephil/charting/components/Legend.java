package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (not served by Maven Central): only the on/off switch.
 */
public class Legend extends AxisBase {
}
