package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (not served by Maven Central): only the on/off switch.
 */
public class Description extends AxisBase {
}
