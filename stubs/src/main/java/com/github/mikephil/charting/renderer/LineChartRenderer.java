// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set as straight segments, then the circles on its entries.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;
    protected XBounds mXBounds = new XBounds();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        linePaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            if (!dataSet.isVisible()) {
                continue;
            }
            mXBounds.set(mChart, dataSet);
            int segments = mXBounds.max - mXBounds.min;
            if (segments < 1) {
                continue;
            }
            float[] points = new float[segments * 4];
            for (int j = 0; j < segments; j++) {
                Entry from = dataSet.getEntryForIndex(mXBounds.min + j);
                Entry to = dataSet.getEntryForIndex(mXBounds.min + j + 1);
                points[j * 4] = from.getX();
                points[j * 4 + 1] = from.getY() * phaseY;
                points[j * 4 + 2] = to.getX();
                points[j * 4 + 3] = to.getY() * phaseY;
            }
            mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(points);
            linePaint.setColor(dataSet.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getLineWidth()));
            c.drawLines(points, linePaint);
        }
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        LineData data = mChart.getLineData();
        float phaseY = mAnimator.getPhaseY();
        float[] point = new float[2];
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled()) {
                continue;
            }
            Transformer transformer = mChart.getTransformer(dataSet.getAxisDependency());
            float radius = Utils.convertDpToPixel(dataSet.getCircleRadius());
            mXBounds.set(mChart, dataSet);
            for (int j = mXBounds.min; j <= mXBounds.max; j++) {
                Entry entry = dataSet.getEntryForIndex(j);
                point[0] = entry.getX();
                point[1] = entry.getY() * phaseY;
                transformer.pointValuesToPixel(point);
                if (!mViewPortHandler.isInBoundsRight(point[0])) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(point[0]) || !mViewPortHandler.isInBoundsY(point[1])) {
                    continue;
                }
                circlePaint.setColor(dataSet.getCircleColor(j));
                c.drawCircle(point[0], point[1], radius, circlePaint);
            }
        }
    }

    /**
     * Draws a vertical line through the highlighted entry, and a horizontal one if its data set
     * asks for it.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight highlight) {
        LineData data = mChart.getLineData();
        Entry entry = data.getEntryForHighlight(highlight);
        if (entry == null) {
            return;
        }
        ILineDataSet dataSet = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (!dataSet.isHighlightEnabled()) {
            return;
        }
        float[] point = {entry.getX(), entry.getY() * mAnimator.getPhaseY()};
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(point);
        RectF content = mViewPortHandler.getContentRect();
        highlightPaint.setColor(dataSet.getHighLightColor());
        highlightPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getHighlightLineWidth()));
        c.drawLine(point[0], content.top, point[0], content.bottom, highlightPaint);
        if (dataSet.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(content.left, point[1], content.right, point[1], highlightPaint);
        }
    }

    /**
     * The range of entry indices to draw: those in view, one more on each side so segments reach
     * the edges, cut short while the chart reveals its data.
     */
    public class XBounds {

        public int min;
        public int max;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IBarLineScatterCandleBubbleDataSet dataSet) {
            int last = dataSet.getEntryCount() - 1;
            if (last < 0) {
                min = 0;
                max = -1;
                return;
            }
            min = Math.max(0, dataSet.getEntryIndex(chart.getLowestVisibleX()) - 1);
            int high = Math.min(last, dataSet.getEntryIndex(chart.getHighestVisibleX()) + 1);
            max = min + (int) ((high - min) * mAnimator.getPhaseX());
        }
    }
}
