/*
 * Shows the highlighted point's value as a bold label in the vibration line color, placed centered
 * just above the point on an MPAndroidChart chart. The constructor inflates the given layout,
 * which must contain a TextView with id tvContent, and keeps the unit string used for rounding.
 * For each highlight the chart calls refreshContent to fill in the text, then getOffset to
 * position the view.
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
public class LineMarkerView extends MarkerView {

    private Context context;
    private final TextView tvContent;
    private String yUnit;

    public LineMarkerView(Context context, int layoutResource, String unit) {
        super(context, layoutResource);

        this.context = context;

        tvContent = findViewById(R.id.tvContent);
        this.yUnit = unit;
    }

    // This method will be called every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @SuppressLint("DefaultLocale")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            // Candle entries show their high value instead of y; the unit string from the
            // constructor decides how MathUtils.roundByUnit rounds it.
            float high = MathUtils.roundByUnit(((CandleEntry) e).getHigh(), this.yUnit);
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvContent.setTextColor(ContextCompat.getColor(this.context, R.color.vibration_line));
            tvContent.setText(String.valueOf(high));
        } else {
            // Any other entry shows its plotted y, rounded by the same unit.
            float y = MathUtils.roundByUnit(e.getY(), this.yUnit);
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvContent.setTextColor(ContextCompat.getColor(this.context, R.color.vibration_line));
            tvContent.setText(String.valueOf(y));
        }

        // The base method measures and lays out the view, so it has to run after the text is set
        // for the marker to size itself to the new value.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // The width is halved with integer division: a marker 101 pixels wide and 40 tall gets
        // offset (-50, -40), so its bottom centre sits on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
