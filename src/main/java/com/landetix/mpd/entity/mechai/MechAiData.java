/*
 * Flat per-record result holding a recording id, a timestamp String, machine, measure location and
 * direction as plain Strings, a double velRms, one MechAiSeverity and one AssessResultCode. Unlike
 * SubMachineModel, the location here is free text, not a MeasureLocationCode. The no-arg
 * constructor leaves velRms at 0.0 and every reference field null.
 */
package com.landetix.mpd.entity.mechai;

public class MechAiData {
    private String recordingId;
    private String timestamp;
    private String machine;
    private String measureLocation;
    private String direction;
    /**
     * A primitive double, so an unset value reads as 0.0 and can't be told apart from a real zero.
     */
    private double velRms;
    private MechAiSeverity severity;
    private AssessResultCode assessResult;

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getMeasureLocation() {
        return measureLocation;
    }

    public void setMeasureLocation(String measureLocation) {
        this.measureLocation = measureLocation;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public MechAiSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(MechAiSeverity severity) {
        this.severity = severity;
    }

    public AssessResultCode getAssessResult() {
        return assessResult;
    }

    public void setAssessResult(AssessResultCode assessResult) {
        this.assessResult = assessResult;
    }

    public double getVelRms() {
        return velRms;
    }

    public void setVelRms(double velRms) {
        this.velRms = velRms;
    }

    /**
     * The first five parameters are all Strings, so swapping recordingId, timestamp, machine,
     * measureLocation or direction still compiles; keep call sites in this order.
     */
    public MechAiData(String recordingId, String timestamp, String machine, String measureLocation, String direction, double velRms, MechAiSeverity severity, AssessResultCode assessResult) {
        this.recordingId = recordingId;
        this.timestamp = timestamp;
        this.machine = machine;
        this.measureLocation = measureLocation;
        this.direction = direction;
        this.velRms = velRms;
        this.severity = severity;
        this.assessResult = assessResult;
    }

    public MechAiData() {
    }
}
