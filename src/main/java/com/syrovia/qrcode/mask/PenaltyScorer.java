/*
 * Scores a byte matrix of cells holding 1 or 0. calculatePenalty adds runPenalty over the rows to
 * runPenalty over the columns. finderPatternPenalty charges 40 for each 1,0,1,1,1,0,1 sequence
 * that has four cells with no 1 on at least one side, and its helpers treat positions outside the
 * matrix as clear. The two stored arrays play no part in any scoring.
 */
package com.syrovia.qrcode.mask;

class PenaltyScorer {
    private final byte[] first;
    private final byte[] second;

    /**
     * Both arrays are stored by reference, and the getters return those same arrays, so a caller's
     * later changes show through.
     */
    PenaltyScorer(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public final byte[] getFirst() {
        return this.first;
    }

    public final byte[] getSecond() {
        return this.second;
    }

    static int calculatePenalty(ByteMatrix matrix) {
        // A run is counted once in each direction it spans; for example, an all-1 5x5 matrix
        // scores 3 for each of its 5 rows and 5 columns, 30 in total.
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    static int finderPatternPenalty(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int count = 0;

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // The seven cells starting at x must read 1,0,1,1,1,0,1, and either x-4..x-1 or
                // x+7..x+10 must hold no 1, since the helper's end is exclusive; if both sides are
                // clear, the match still counts once.
                if (x + 6 < width && array[y][x] == 1 && array[y][x + 1] == 0 && array[y][x + 2] == 1 && array[y][x + 3] == 1 && array[y][x + 4] == 1 && array[y][x + 5] == 0 && array[y][x + 6] == 1 && (isClearRow(array[y], x - 4, x) || isClearRow(array[y], x + 7, x + 11))) {
                    ++count;
                }

                if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isClearColumn(array, x, y - 4, y) || isClearColumn(array, x, y + 7, y + 11))) {
                    ++count;
                }
            }
        }

        // Each match costs 40, so one horizontal and one vertical match give 80.
        return count * 40;
    }

    private static boolean isClearRow(byte[] row, int from, int to) {
        for (int i = from; i < to; ++i) {
            // Indices outside the row are skipped, so a pattern at an edge treats the missing
            // cells as clear; only the value 1 fails the check.
            if (i >= 0 && i < row.length && row[i] == 1) {
                return false;
            }
        }

        return true;
    }

    private static boolean isClearColumn(byte[][] array, int column, int from, int to) {
        for (int i = from; i < to; ++i) {
            if (i >= 0 && i < array.length && array[i][column] == 1) {
                return false;
            }
        }

        return true;
    }

    // Penalises runs of five or more equal modules, by rows or by columns
    private static int runPenalty(ByteMatrix matrix, boolean horizontal) {
        // The array is indexed [row][column], so a horizontal pass reads array[i][j] and a
        // vertical pass reads array[j][i].
        int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();
        int penalty = 0;

        for (int i = 0; i < outerLimit; ++i) {
            // Starting previous at -1 makes the first cell begin a run of 1; even if that cell is
            // -1, incrementing from 0 still gives 1.
            byte previous = -1;
            int runLength = 0;

            for (int j = 0; j < innerLimit; ++j) {
                boolean same = horizontal ? array[i][j] == previous : array[j][i] == previous;
                if (same) {
                    ++runLength;
                } else {
                    // A run is scored when it ends, at 3 plus its excess over five: a run of 5
                    // adds 3 and a run of 7 adds 5.
                    if (runLength >= 5) {
                        penalty += runLength - 5 + 3;
                    }
                    runLength = 1;
                    previous = horizontal ? array[i][j] : array[j][i];
                }
            }

            // A run that reaches the end of the line never enters the else branch, so it is scored
            // here; without this step, trailing runs would be lost.
            if (runLength >= 5) {
                int extra = runLength - 5;
                penalty += extra + 3;
            }
        }

        return penalty;
    }
}
