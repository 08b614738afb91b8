/*
 * Same shape as the full trend wrapper but lists compact trend points; the recordings list is kept
 * by reference and is null after the empty constructor.
 */
package com.landetix.mpd.entity.data.trend;

import java.util.List;

public class TrendCompact {

    private List<TrendPointCompact> recordings;

    public TrendCompact() { }

    public TrendCompact(List<TrendPointCompact> recordings) {
        this.recordings = recordings;
    }

    public List<TrendPointCompact> getRecordings() {
        return recordings;
    }

    public void setRecordings(List<TrendPointCompact> recordings) {
        this.recordings = recordings;
    }
}
