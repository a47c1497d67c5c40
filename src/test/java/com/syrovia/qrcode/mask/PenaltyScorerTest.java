package com.syrovia.qrcode.mask;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PenaltyScorerTest {

    /** One row of modules, written as "0"/"1" characters. */
    private static ByteMatrix row(String cells) {
        ByteMatrix m = new ByteMatrix(cells.length(), 1);
        for (int x = 0; x < cells.length(); x++) m.getArray()[0][x] = (byte) (cells.charAt(x) - '0');
        return m;
    }

    private static ByteMatrix transpose(ByteMatrix m) {
        ByteMatrix t = new ByteMatrix(m.getHeight(), m.getWidth());
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) t.getArray()[x][y] = m.getArray()[y][x];
        }
        return t;
    }

    @Test
    public void rule1ScoresRunsOfFiveOrMoreInRowsAndColumns() {
        // A run of 5 scores 3, a run of 7 scores 5 (also when it runs to the line's end); 4 scores 0.
        assertEquals(3, PenaltyScorer.calculatePenalty(row("0000011")));
        assertEquals(3 + 5, PenaltyScorer.calculatePenalty(row("111110000000")));
        assertEquals(0, PenaltyScorer.calculatePenalty(row("000010000")));
        assertEquals(3 + 5, PenaltyScorer.calculatePenalty(transpose(row("111110000000"))));
    }

    @Test
    public void rule3Scores40ForAFinderLikePatternWithFourLightModulesBesideIt() {
        assertEquals(40, PenaltyScorer.finderPatternPenalty(row("10111010000")));
        assertEquals(40, PenaltyScorer.finderPatternPenalty(row("00001011101")));
        // At the edge the missing modules count as light.
        assertEquals(40, PenaltyScorer.finderPatternPenalty(row("1011101")));
        assertEquals(0, PenaltyScorer.finderPatternPenalty(row("1101110111")));
        assertEquals(40, PenaltyScorer.finderPatternPenalty(transpose(row("10111010000"))));
    }
}
