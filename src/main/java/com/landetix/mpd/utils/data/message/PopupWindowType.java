/*
 * Which record list a popup window shows: MechAi or alarm, live or report.
 */
package com.landetix.mpd.utils.data.message;

public enum PopupWindowType {
    MechAi,
    MachineAlarm,
    ReportMechAi,
    ReportAlarm
}
