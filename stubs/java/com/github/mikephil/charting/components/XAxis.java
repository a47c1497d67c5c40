package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (not served by Maven Central): only the on/off switch.
 */
public class XAxis extends AxisBase {
}
