// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws its data sets as lines through its renderer, with grid lines, axis labels, the legend,
 * the highlighted entry and the marker. A tap highlights the nearest entry and tells the
 * selection listener; drags pan and pinches zoom.
 */
public class LineChart extends Chart implements LineDataProvider {

    /**
     * Room below the smallest value, in percent of the value range.
     */
    private static final float SPACE_BOTTOM_PERCENT = 10f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final ChartTouchListener touchListener;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    private DataRenderer renderer;
    private LineData data;
    private Highlight highlighted;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float xMin;
    private float xMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new LineChartRenderer(this, animator, viewPortHandler);
        touchListener = new ChartTouchListener(this);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /**
     * Removes the data and the highlight.
     */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /**
     * Takes the data's ranges anew and redraws, after the data sets have changed.
     */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setRenderer(DataRenderer renderer) {
        this.renderer = renderer;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * With pinch zoom on, a pinch scales both axes alike; off, each axis follows its own finger
     * spread.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    /**
     * Highlights the entry the highlight points at, without telling the selection listener. Null,
     * or a highlight that points at no entry, clears the highlight.
     */
    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = highlight == null || data == null ? null : data.getEntryForHighlight(highlight);
        highlighted = entry == null ? null : highlight;
        invalidate();
        if (callListener && selectionListener != null) {
            if (entry == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlighted);
            }
        }
    }

    /**
     * Takes, in each data set, the entry with the x nearest to the touched x, and of those the one
     * drawn nearest to the touch. Null when there is nothing to highlight.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!prepare()) {
            return null;
        }
        float[] touched = {x, y};
        transformer.pixelsToValue(touched);
        Highlight nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        float[] point = new float[2];
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            int index = dataSet.getEntryIndex(touched[0]);
            if (!dataSet.isVisible() || !dataSet.isHighlightEnabled() || index < 0) {
                continue;
            }
            Entry entry = dataSet.getEntryForIndex(index);
            point[0] = entry.getX();
            point[1] = entry.getY() * animator.getPhaseY();
            transformer.pointValuesToPixel(point);
            double distance = Math.hypot(point[0] - x, point[1] - y);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = new Highlight(entry.getX(), i, 0);
            }
        }
        return nearest;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // Both axes share this one transformer, fitted to the left axis's top space, so the
        // argument is ignored and a data set on the right axis draws on the same scale.
        // MPAndroidChart instead keeps a separate transformer for each axis.
        return transformer;
    }

    @Override
    public float getLowestVisibleX() {
        if (!prepare()) {
            return 0f;
        }
        RectF content = viewPortHandler.getContentRect();
        float[] point = {content.left, content.bottom};
        transformer.pixelsToValue(point);
        return Math.max(xMin, point[0]);
    }

    @Override
    public float getHighestVisibleX() {
        if (!prepare()) {
            return 0f;
        }
        RectF content = viewPortHandler.getContentRect();
        float[] point = {content.right, content.bottom};
        transformer.pixelsToValue(point);
        return Math.min(xMax, point[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchListener.onTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no size, this stub draws nothing. MPAndroidChart draws its no-data text
        // in that case. The stub also never draws the description.
        if (!prepare()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            canvas.drawRect(content, gridBackgroundPaint);
        }
        drawXAxis(canvas, content);
        drawYAxis(canvas, content, axisLeft, true);
        drawYAxis(canvas, content, axisRight, false);

        int saved = canvas.save();
        canvas.clipRect(content);
        renderer.drawData(canvas);
        if (highlighted != null) {
            renderer.drawHighlighted(canvas, highlighted);
        }
        canvas.restoreToCount(saved);

        drawMarker(canvas);
        drawLegend(canvas, content);
    }

    /**
     * Lays out the content area and fits the data's ranges into it. False when there is nothing
     * to draw yet.
     */
    private boolean prepare() {
        if (data == null || data.getEntryCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float[] offsets = customViewPortOffsets;
        // Without custom offsets, the stub reserves fixed margins: 40 dp beside an enabled y axis,
        // 20 dp under an enabled x axis, and 10 dp elsewhere. MPAndroidChart sizes these margins
        // from the axis labels and the legend.
        if (offsets == null) {
            float margin = Utils.convertDpToPixel(10f);
            float labelRoom = Utils.convertDpToPixel(40f);
            offsets = new float[]{
                    axisLeft.isEnabled() ? labelRoom : margin,
                    margin,
                    axisRight.isEnabled() ? labelRoom : margin,
                    xAxis.isEnabled() ? Utils.convertDpToPixel(20f) : margin};
        }
        viewPortHandler.restrainViewPort(getWidth(), getHeight(), offsets[0], offsets[1], offsets[2], offsets[3]);

        xMin = data.getXMin();
        xMax = data.getXMax();
        float xRange = xMax - xMin;
        float yMin = data.getYMin();
        float yMax = data.getYMax();
        float yRange = yMax - yMin;
        float xStart = xMin;
        // A single x or y value still gets a range to spread over, with the value in its middle.
        if (xRange == 0f) {
            xStart = xMin - 0.5f;
            xRange = 1f;
        }
        // A single y of 50 gets a range of 50 here, so the bottom falls at 45 and, with a top
        // space of 10 %, the top at 55. MPAndroidChart widens a zero range by 1 on each side
        // before adding its spaces. It also takes the bottom space from the axis rather than a
        // fixed 10 %.
        if (yRange == 0f) {
            yRange = yMax == 0f ? 1f : Math.abs(yMax);
        }
        float yBottom = yMin - yRange * SPACE_BOTTOM_PERCENT / 100f;
        float yTop = yMax + yRange * axisLeft.getSpaceTop() / 100f;
        transformer.prepareMatrixValuePx(xStart, xRange, yBottom, yTop - yBottom);
        return true;
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float[] point = new float[2];
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float value : labelValues(xAxis, getLowestVisibleX(), getHighestVisibleX())) {
            point[0] = value;
            transformer.pointValuesToPixel(point);
            if (xAxis.isDrawGridLinesEnabled()) {
                setGridPaint(xAxis);
                canvas.drawLine(point[0], content.top, point[0], content.bottom, gridPaint);
            }
            // X labels always go below the content area here, while MPAndroidChart's XAxis
            // defaults to the top.
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value),
                    point[0], content.bottom + textPaint.getTextSize() * 1.5f, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] range = {content.left, content.bottom, content.left, content.top};
        transformer.pixelsToValue(range);
        float[] point = new float[2];
        float gap = Utils.convertDpToPixel(4f);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : labelValues(axis, range[1], range[3])) {
            point[1] = value;
            transformer.pointValuesToPixel(point);
            if (axis.isDrawGridLinesEnabled()) {
                setGridPaint(axis);
                canvas.drawLine(content.left, point[1], content.right, point[1], gridPaint);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value),
                    left ? content.left - gap : content.right + gap, point[1] + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private void setGridPaint(AxisBase axis) {
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    /**
     * The axis's label count spread evenly from low to high, no closer than its granularity.
     */
    private static float[] labelValues(AxisBase axis, float low, float high) {
        // Labels start at low and step evenly, so low 0, high 90 and 4 labels give 0, 30, 60, 90.
        // MPAndroidChart instead rounds the step to a round number and starts at a multiple of it.
        int count = Math.max(2, axis.getLabelCount());
        float step = Math.max((high - low) / (count - 1), axis.getGranularity());
        if (step <= 0f) {
            return new float[]{low};
        }
        int labels = Math.min(count, (int) Math.floor((high - low) / step + 1e-3) + 1);
        float[] values = new float[labels];
        for (int i = 0; i < labels; i++) {
            values[i] = low + i * step;
        }
        return values;
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        Entry entry = data.getEntryForHighlight(highlighted);
        if (entry == null) {
            return;
        }
        float[] point = {entry.getX(), entry.getY() * animator.getPhaseY()};
        transformer.pointValuesToPixel(point);
        if (viewPortHandler.isInBoundsLeft(point[0]) && viewPortHandler.isInBoundsRight(point[0])
                && viewPortHandler.isInBoundsY(point[1])) {
            marker.refreshContent(entry, highlighted);
            marker.draw(canvas, point[0], point[1]);
        }
    }

    private void drawLegend(Canvas canvas, RectF content) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = textPaint.getTextSize();
        // The legend is drawn inside the top left of the content area here, while MPAndroidChart
        // places it below the chart, outside the content, by default.
        float x = content.left + size / 2f;
        float y = content.top + size * 1.5f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            String label = dataSet.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            textPaint.setColor(dataSet.getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, textPaint);
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(label, x + size, y, textPaint);
            x += size * 2f + textPaint.measureText(label);
        }
    }
}
