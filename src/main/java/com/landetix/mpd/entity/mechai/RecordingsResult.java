/*
 * Groups a timestamp String with one SubMachineResult, one Waveform and one Spectrum; MechAiResult
 * holds a list of these. The constructor takes them in that order and stores each object by
 * reference, so later changes made through the caller's references show up here.
 */
package com.landetix.mpd.entity.mechai;

public class RecordingsResult {

    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    private String timestamp;
    private SubMachineResult subMachineResult;
    private Waveform originWaveform;
    private Spectrum originSpectrum;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public SubMachineResult getSubMachineResult() {
        return subMachineResult;
    }

    public void setSubMachineResult(SubMachineResult subMachineResult) {
        this.subMachineResult = subMachineResult;
    }

    public Waveform getOriginWaveform() {
        return originWaveform;
    }

    public void setOriginWaveform(Waveform originWaveform) {
        this.originWaveform = originWaveform;
    }

    public Spectrum getOriginSpectrum() {
        return originSpectrum;
    }

    public void setOriginSpectrum(Spectrum originSpectrum) {
        this.originSpectrum = originSpectrum;
    }

    public RecordingsResult(String timestamp, SubMachineResult subMachineResult, Waveform originWaveform, Spectrum originSpectrum) {
        this.timestamp = timestamp;
        this.subMachineResult = subMachineResult;
        this.originWaveform = originWaveform;
        this.originSpectrum = originSpectrum;
    }

    public RecordingsResult() {
    }
}
