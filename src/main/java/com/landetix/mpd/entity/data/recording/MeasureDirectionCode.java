/*
 * Names measurement directions, from Undefined to SelfDefined, for DirectionalRecording.
 */
package com.landetix.mpd.entity.data.recording;

public enum MeasureDirectionCode {
    Undefined,
    Horizontal,
    Vertical,
    Axial,
    Radial,
    Tangent,
    SelfDefined,
}
