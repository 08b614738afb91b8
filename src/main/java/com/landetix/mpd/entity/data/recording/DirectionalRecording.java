/*
 * Describes one directional channel of a recording: a name and axis label, its Waveform and
 * Spectrum, the WaveformType, a list of Eigenvalue readings and a MeasureDirectionCode. Recording
 * holds these in its subs list, and this class only stores and returns values, deriving nothing
 * from one field to another.
 */
package com.landetix.mpd.entity.data.recording;

import com.landetix.mpd.entity.data.eigenvalue.Eigenvalue;
import com.landetix.mpd.entity.data.spectrum.Spectrum;
import com.landetix.mpd.entity.data.waveform.Waveform;

import java.util.List;

public class DirectionalRecording {
    private String name;
    private String axis;
    private Waveform waveform;
    private Spectrum spectrum;
    private WaveformType type;
    /**
     * The list is kept by reference from the constructor or setter, so later changes by the caller
     * show through getEigenvalues; it is null until set.
     */
    private List<Eigenvalue> eigenvalues;
    private MeasureDirectionCode direction;

    public DirectionalRecording() {
    }

    /**
     * Arguments are assigned in place with no checks; name and axis are adjacent Strings, so
     * swapping them still compiles.
     */
    public DirectionalRecording(String name, String axis, Waveform waveform, Spectrum spectrum, WaveformType type, List<Eigenvalue> eigenvalues, MeasureDirectionCode direction) {
        this.name = name;
        this.axis = axis;
        this.waveform = waveform;
        this.spectrum = spectrum;
        this.type = type;
        this.eigenvalues = eigenvalues;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAxis() {
        return axis;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public Waveform getWaveform() {
        return waveform;
    }

    public void setWaveform(Waveform waveform) {
        this.waveform = waveform;
    }

    public Spectrum getSpectrum() {
        return spectrum;
    }

    public void setSpectrum(Spectrum spectrum) {
        this.spectrum = spectrum;
    }

    public WaveformType getType() {
        return type;
    }

    public void setType(WaveformType type) {
        this.type = type;
    }

    public List<Eigenvalue> getEigenvalues() {
        return eigenvalues;
    }

    public void setEigenvalues(List<Eigenvalue> eigenvalues) {
        this.eigenvalues = eigenvalues;
    }

    public MeasureDirectionCode getDirection() {
        return direction;
    }

    public void setDirection(MeasureDirectionCode direction) {
        this.direction = direction;
    }
}
