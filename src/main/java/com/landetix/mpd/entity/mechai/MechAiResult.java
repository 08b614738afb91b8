/*
 * Root of the result tree, holding a list of RecordingsResult that is stored and returned by
 * reference. The no-arg constructor leaves the list null, not empty.
 */
package com.landetix.mpd.entity.mechai;

import java.util.List;

public class MechAiResult {
    private List<RecordingsResult> recordingsResult;

    public MechAiResult(List<RecordingsResult> recordingsResult) {
        this.recordingsResult = recordingsResult;
    }

    public MechAiResult() {
    }

    public List<RecordingsResult> getRecordingsResult() {
        return recordingsResult;
    }

    public void setRecordingsResult(List<RecordingsResult> recordingsResult) {
        this.recordingsResult = recordingsResult;
    }
}
