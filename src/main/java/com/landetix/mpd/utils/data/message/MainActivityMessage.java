/*
 * Messages for the main screen: paging through alarm, event and MechAi lists and their report
 * versions, loaded lists, and images.
 */
package com.landetix.mpd.utils.data.message;

public enum MainActivityMessage {
    PreviousAlarm,
    NextAlarm,

    PreviousReportAlarm,
    NextReportAlarm,

    PreviousEvent,
    NextEvent,

    PreviousMechAi,
    NextMechAi,

    PreviousReportMechAi,
    NextReportMechAi,

    RegionList,
    AlarmList,
    ReportAlarmList,
    EventList,
    MechAiList,
    ReportMechAiList,
    ReportList,
    SensorBatteryList,
    Image,
    Avatar,
    Logo,
    Picture,

    /**
     * Failures, split by image kind, plus a case for having no picture.
     */
    Error,
    AvatarError,
    LogoError,
    PictureError,
    NoPicture
}
