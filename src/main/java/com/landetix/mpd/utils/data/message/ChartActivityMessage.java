/*
 * Message kinds for a chart screen: trend, line, wave playback, error.
 */
package com.landetix.mpd.utils.data.message;

public enum ChartActivityMessage {
    Trend,
    Line,
    PlayWave,
    Error
}
