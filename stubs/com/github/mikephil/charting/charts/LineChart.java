// Stand-in for MPAndroidChart's LineChart. It keeps the data and settings the app gives it and, in
// place of the library's renderer, draws each data set as a plain line (a filled set as a filled
// area) between the left axis' minimum and maximum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final AxisBase xAxis = new AxisBase();
    private final ComponentBase legend = new ComponentBase();
    private final ComponentBase description = new ComponentBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float xMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        // Null data throws here, unlike the library's setData, which returns on null.
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public AxisBase getXAxis() {
        return xAxis;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public ComponentBase getDescription() {
        return description;
    }

    /**
     * Ignored here; the library turns the grid background on or off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored here; the library turns all touch handling on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Takes the x range again from the data. */
    public void notifyDataSetChanged() {
        xMax = 1f;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getValues()) {
                xMax = Math.max(xMax, entry.getX());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float yMin = axisLeft.getAxisMinimum();
        float ySpan = Math.max(axisLeft.getAxisMaximum() - yMin, 1f);
        for (LineDataSet dataSet : data.getDataSets()) {
            Path path = new Path();
            for (Entry entry : dataSet.getValues()) {
                // x spans 0 to the largest x, at least 1, and ignores the x axis' settings, unlike
                // the library.
                float x = entry.getX() / xMax * getWidth();
                float y = getHeight() - (entry.getY() - yMin) / ySpan * getHeight();
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(dataSet.isDrawFilledEnabled() ? dataSet.getFillColor() : dataSet.getColor());
            paint.setStyle(dataSet.isDrawFilledEnabled() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setAlpha(dataSet.isDrawFilledEnabled() ? dataSet.getFillAlpha() : 255);
            paint.setStrokeWidth(Math.max(dataSet.getLineWidth(), 1f));
            if (dataSet.isDrawFilledEnabled()) {
                path.lineTo(dataSet.getValues().get(dataSet.getEntryCount() - 1).getX() / xMax * getWidth(), getHeight());
                path.lineTo(0, getHeight());
                path.close();
            }
            canvas.drawPath(path, paint);
        }
    }
}
