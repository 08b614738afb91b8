package com.landetix.mpd.entity.mechai;

/**
 * Undefined comes first, so it has ordinal 0 and is the first entry returned by values().
 */
public enum MeasureLocationCode {
    Undefined,
    DrivenEnd, //驱动端
    FreeEnd,   //自由端
    InputEnd,  //输入端
    OutputEnd  //输出端
}
