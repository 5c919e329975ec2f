// Stand-in for MPAndroidChart's AxisBase: an axis with its range.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    private float axisMinimum;
    private float axisMaximum = 1f;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Only stores it; the library also marks the minimum as custom.
     */
    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }
}
