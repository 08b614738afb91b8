/*
 * Paging and refresh messages for a machine's alarm, event and MechAi lists, plus an error.
 */
package com.landetix.mpd.utils.data.message;

public enum  MachineDetailActivityMessage {
    PreviousAlarm,
    NextAlarm,
    RefreshAlarm,
    PreviousEvent,
    NextEvent,
    RefreshEvent,

    PreviousMechAi,
    NextMechAi,
    RefreshMechAi,

    Error
}
