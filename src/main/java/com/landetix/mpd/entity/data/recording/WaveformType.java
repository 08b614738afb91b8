/*
 * Lists the signal kinds a waveform can hold, with None first.
 */
package com.landetix.mpd.entity.data.recording;

public enum WaveformType {
    None,
    Acc,
    Vel,
    Disp,
    Rpm,
}
