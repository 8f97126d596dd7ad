/*
 * Formats chart axis labels as whole numbers with a trailing space; the DecimalFormat pattern's
 * last group sets the grouping size, so digits are grouped in threes.
 */
package com.dalrator.hemoglobin;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

class AxisValueForPlan implements IAxisValueFormatter {
    private DecimalFormat mFormat;

    public AxisValueForPlan() {
        mFormat = new DecimalFormat("###,###,###,###");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        return mFormat.format(value) + " ";
    }
}
