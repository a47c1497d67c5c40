package unnamed;

import java.util.Collections;
import java.util.List;

public class StatsUtils {

    /**
     * Sorts the caller's list in place. For three or more values it drops the two smallest and
     * averages the rest: [1,2,3,4] gives (3+4)/2 = 3.5. Two values return the first one, unsorted.
     */
    public static double trimmedMean(final List<Double> values) {
        if (values == null) {
            return 0.0;
        }

        final int N = values.size();

        if (N == 0) {
            return 0.0;
        }

        if (N == 1) {
            return values.get(0);
        }

        if (N == 2) {
            return values.get(0);
        }

        Collections.sort(values);
        double sum = 0.0D;

        for (int i = 2; i < values.size(); i++) {
            sum += values.get(i);
        }

        return sum / (N - 2);
    }

    /**
     * Sorts the caller's list in place and returns the last element. Null or empty input gives
     * 0.0.
     */
    public static double max(final List<Double> values) {
        if (values == null) {
            return 0.0;
        }

        final int N = values.size();

        if (N == 0) {
            return 0.0;
        }

        if (N == 1) {
            return values.get(0);
        }

        Collections.sort(values);

        return values.get(N - 1);
    }

}
