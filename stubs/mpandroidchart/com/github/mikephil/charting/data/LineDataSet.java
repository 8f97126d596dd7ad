// Stand-in for MPAndroidChart's LineDataSet: keeps the points, label and styling it is given; draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private List<Entry> values;
    private final String label;
    private boolean drawIcons = true;
    private float[] dashedLine;
    private float[] dashedHighlightLine;
    private int color;
    private int circleColor;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private float valueTextSize = 17f;
    private boolean drawFilled;
    private float formLineWidth;
    private DashPathEffect formLineDashEffect;
    private float formSize;
    private Drawable fillDrawable;
    private int fillColor;

    /**
     * A null list stays null here, so getEntryCount throws, whereas the library puts an empty list
     * in its place.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<Entry> values) { this.values = values; }

    public List<Entry> getValues() { return values; }

    @Override
    public String getLabel() { return label; }

    @Override
    public int getEntryCount() { return values.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return values.get(index); }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    public boolean isDrawIconsEnabled() { return drawIcons; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[]{lineLength, spaceLength, phase};
    }

    /** Line length, space length and phase last given to enableDashedLine, or null. */
    public float[] getDashedLine() { return dashedLine; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        dashedHighlightLine = new float[]{lineLength, spaceLength, phase};
    }

    public float[] getDashedHighlightLine() { return dashedHighlightLine; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setCircleColor(int color) { circleColor = color; }

    public int getCircleColor() { return circleColor; }

    /**
     * Stored exactly as given, whereas the library clamps the width to 0 through 10 and converts
     * it from dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setCircleRadius(float radius) { circleRadius = radius; }

    public float getCircleRadius() { return circleRadius; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }

    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setFormLineWidth(float width) { formLineWidth = width; }

    public float getFormLineWidth() { return formLineWidth; }

    public void setFormLineDashEffect(DashPathEffect effect) { formLineDashEffect = effect; }

    public DashPathEffect getFormLineDashEffect() { return formLineDashEffect; }

    public void setFormSize(float size) { formSize = size; }

    public float getFormSize() { return formSize; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    public Drawable getFillDrawable() { return fillDrawable; }

    /**
     * The library's setFillColor also clears the fill drawable, while this stub keeps both.
     */
    public void setFillColor(int color) { fillColor = color; }

    public int getFillColor() { return fillColor; }
}
