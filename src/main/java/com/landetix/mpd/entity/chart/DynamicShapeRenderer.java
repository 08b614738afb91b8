/*
 * Extends the MPAndroidChart line renderer so each point marker is drawn in the color stored on
 * its entry, as a triangle when the entry has a waveform and as a circle otherwise. drawCircles
 * walks the entries of each visible data set in the visible x range, converts each value to pixels
 * with the axis transformer, skips points outside the viewport and picks the shape. Marker size
 * and stroke width are set on the renderer and shared by every data set. Every drawn entry must
 * carry an XDataUtils as its data.
 */
package com.landetix.mpd.entity.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.landetix.mpd.utils.data.chart.XDataUtils;

public class DynamicShapeRenderer extends LineChartRenderer {

    /**
     * Used directly in pixels as the circle radius and the triangle half-width; unlike strokeWidth
     * it is not converted from dp.
     */
    private float shapeSize = 4;
    private float strokeWidth = 1;
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each point's value-to-pixel conversion, so no array is allocated per point.
     */
    private final float[] pixelBuffer = new float[2];

    public DynamicShapeRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mShapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // strokeWidth is in dp and is converted here and in setStrokeWidth, so the paint always
        // holds the pixel value.
        mShapePaint.setStrokeWidth(Utils.convertDpToPixel(strokeWidth));
    }

    public void setShapeSize(float size) {
        this.shapeSize = size;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        mShapePaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    @Override
    protected void drawCircles(Canvas c) {
        int dataSetCount = mChart.getLineData().getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            ILineDataSet dataSet = mChart.getLineData().getDataSetByIndex(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled())
                continue;

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            // Limits the loop to the entry indexes inside the chart's visible x range.
            mXBounds.set(mChart, dataSet);

            // The y animation phase scales every value, so markers follow an animated line: at
            // phase 0.5 a value of 10 is plotted at 5.
            float phaseY = mAnimator.getPhaseY();

            int j = mXBounds.min;
            while (j <= mXBounds.max) {
                Entry e = dataSet.getEntryForIndex(j);
                // A missing entry ends the loop for this data set.
                if (e == null) {
                    break;
                }

                // Points carrying a waveform are drawn as triangles, the rest as circles
                XDataUtils temp = (XDataUtils) e.getData();
                // The entry data must be an XDataUtils: any other type throws ClassCastException
                // on the cast, and null throws NullPointerException here.
                boolean isWave = temp.isHasWave();

                // Each marker takes its color from its own entry, not from the data set.
                mShapePaint.setColor(temp.getColor());

                pixelBuffer[0] = e.getX();
                pixelBuffer[1] = e.getY() * phaseY;
                trans.pointValuesToPixel(pixelBuffer);

                float x = pixelBuffer[0];
                float y = pixelBuffer[1];

                // Entries are in x order, so the first point past the right edge ends this data
                // set.
                if (!mViewPortHandler.isInBoundsRight(x))
                    break;

                // Points left of the viewport or outside its y range are skipped, but the loop
                // goes on because later entries may be visible.
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    j++;
                    continue;
                }

                if (isWave) {
                    drawTriangle(c, x, y);
                } else {
                    drawCircle(c, x, y);
                }

                j++;
            }
        }
    }

    private void drawTriangle(Canvas c, float centerX, float centerY) {
        Path path = new Path();
        // Apex above the center and base below: with shapeSize 4 at (100, 50) the corners are
        // (100, 46), (104, 54) and (96, 54).
        path.moveTo(centerX, centerY - shapeSize);
        path.lineTo(centerX + shapeSize, centerY + shapeSize);
        path.lineTo(centerX - shapeSize, centerY + shapeSize);
        path.close();
        c.drawPath(path, mShapePaint);
    }

    private void drawCircle(Canvas c, float centerX, float centerY) {
        // Shares the paint with the triangle; with FILL_AND_STROKE the drawn edge reaches
        // shapeSize plus half the stroke width.
        c.drawCircle(centerX, centerY, shapeSize, mShapePaint);
    }
}
