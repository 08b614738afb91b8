/*
 * Lists alarm levels from Unknown through Ok, Warning and Alert to Danger.
 */
package com.landetix.mpd.entity.data.eigenvalue.alarm;

public enum AlarmSeverity {
    Unknown,
    Ok,
    Warning,
    Alert,
    Danger,
}
