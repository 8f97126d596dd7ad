// Stand-in for MPAndroidChart's AxisBase: keeps the axis settings and label formatter it is given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinimum;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /**
     * Null until a formatter is set here; MPAndroidChart returns its default formatter instead.
     */
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public float getGranularity() { return granularity; }

    /**
     * Keeps any count; MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int count) { labelCount = count; }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    /** The minimum last set, or null when none was set. */
    public Float getAxisMinimum() { return axisMinimum; }
}
