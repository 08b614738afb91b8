/*
 * Kinds of chart line: temperature or vibration, each with warning, alert and danger levels.
 */
package com.landetix.mpd.utils.data.chart;

public enum ChartLineType {
    Temperature,
    Vibration,
    TemperatureWarning,
    TemperatureAlert,
    TemperatureDanger,
    VibrationWarning,
    VibrationAlert,
    VibrationDanger;
}
