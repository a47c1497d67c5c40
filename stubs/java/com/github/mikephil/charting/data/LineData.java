package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineData (not served by Maven Central): the data sets of one
 * chart and their common x/y range.
 */
public class LineData {
    private final List<LineDataSet> dataSets;
    private boolean drawValues = true;
    private float xMax, yMax;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }

    /** Recomputes the range after the sets' values changed. */
    public void notifyDataChanged() {
        xMax = 0;
        yMax = 0;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMax() {
        return yMax;
    }
}
