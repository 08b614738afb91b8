/*
 * Shows the value stored in a highlighted entry's XDataUtils as a bold label centered just above
 * the point, colored by whether the chart plots temperature or vibration. The constructor inflates
 * the layout, which must hold a TextView with id tvContent, and keeps the rounding unit and the
 * ChartLineType. The chart calls refreshContent for each highlight, then getOffset to place the
 * marker.
 */
package com.landetix.mpd.utils.data.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.landetix.mpd.R;
import com.landetix.mpd.utils.data.MathUtils;

/**
 * Custom implementation of the MarkerView.
 */
@SuppressLint("ViewConstructor")
public class TrendMarkerView extends MarkerView {

    private Context context;
    private final TextView tvContent;
    private String yUnit;
    /**
     * Selects only the text color; the warning, alert and danger kinds of a measure share that
     * measure's color.
     */
    private ChartLineType chartLineType;

    public TrendMarkerView(Context context, int layoutResource, String unit, ChartLineType chartLineType) {
        super(context, layoutResource);

        this.context = context;

        tvContent = findViewById(R.id.tvContent);
        this.yUnit = unit;
        this.chartLineType = chartLineType;
    }

    // This method will be called every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @SuppressLint("DefaultLocale")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {

            // Even for candle entries the label shows the XDataUtils value, not the candle high,
            // so every entry must carry an XDataUtils as its data or the cast fails.
            XDataUtils xDataUtils = (XDataUtils) e.getData();
            float average = MathUtils.roundByUnit(xDataUtils.getValue(), this.yUnit);
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Temperature kinds use the temperature trend color and vibration kinds the vibration
            // color; if chartLineType is null neither branch runs and the TextView keeps its
            // previous color.
            if (ChartLineType.Temperature == this.chartLineType
                    || ChartLineType.TemperatureWarning == this.chartLineType
                    || ChartLineType.TemperatureAlert == this.chartLineType
                    || ChartLineType.TemperatureDanger == this.chartLineType) {
                tvContent.setTextColor(ContextCompat.getColor(this.context, R.color.temperature_trend_line));
            } else if (ChartLineType.Vibration == this.chartLineType
                    || ChartLineType.VibrationWarning == this.chartLineType
                    || ChartLineType.VibrationAlert == this.chartLineType
                    || ChartLineType.VibrationDanger == this.chartLineType) {
                tvContent.setTextColor(ContextCompat.getColor(this.context, R.color.vibration_line));
            }
            tvContent.setText(String.valueOf(average));
        } else {
            XDataUtils xDataUtils = (XDataUtils) e.getData();
            float y = MathUtils.roundByUnit(xDataUtils.getValue(), this.yUnit);
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (ChartLineType.Temperature == this.chartLineType
                    || ChartLineType.TemperatureWarning == this.chartLineType
                    || ChartLineType.TemperatureAlert == this.chartLineType
                    || ChartLineType.TemperatureDanger == this.chartLineType) {
                tvContent.setTextColor(ContextCompat.getColor(this.context, R.color.temperature_trend_line));
            } else if (ChartLineType.Vibration == this.chartLineType
                    || ChartLineType.VibrationWarning == this.chartLineType
                    || ChartLineType.VibrationAlert == this.chartLineType
                    || ChartLineType.VibrationDanger == this.chartLineType) {
                tvContent.setTextColor(ContextCompat.getColor(this.context, R.color.vibration_line));
            }
            tvContent.setText(String.valueOf(y));
        }

        // Runs after the text is set because the base method measures and lays out the view to fit
        // the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Centers the marker horizontally on the point and lifts it by its full height; with
        // integer halving, a width of 81 pixels gives an x offset of -40.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
