/*
 * The measured quantities a trend can show, named by short codes.
 */
package com.landetix.mpd.utils.data.chart;

public enum TrendType {
    TEMP,
    ACC,
    VEL,
    DISP,
    FREQ
}
