package unnamed;

/**
 * Made and dropped by NetworkChecker; it holds no state.
 */
public class StateListener {

    public StateListener() {
    }
}
