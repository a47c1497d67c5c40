/*
 * Abstract generic class whose only member is a static SpeedTester field.
 */
package app.speedtest.impl;

import app.speedtest.config.SpeedTester;

public abstract class SpeedTestHolder<T> {
    public static SpeedTester tester;
}
