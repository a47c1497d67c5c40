package app.device;

import com.ralvivan.support.openapi.StDmmTest;

/**
 * The multimeter as StDmmTest drives it: power and open its line, then measure what was queued.
 */
public interface IDmmCommander {
    boolean init();

    StDmmTest.DmmResult takeResult();
}
