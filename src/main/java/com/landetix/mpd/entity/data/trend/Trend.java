/*
 * Wraps an ordered list of full trend points under one recordings property; the list is kept by
 * reference and is null until set.
 */
package com.landetix.mpd.entity.data.trend;

import java.util.List;

public class Trend {

    private List<MeasureLocationTrendPoint> recordings;

    public Trend() { }

    public Trend(List<MeasureLocationTrendPoint> recordings) {
        this.recordings = recordings;
    }

    public List<MeasureLocationTrendPoint> getRecordings() {
        return recordings;
    }

    public void setRecordings(List<MeasureLocationTrendPoint> recordings) {
        this.recordings = recordings;
    }
}
