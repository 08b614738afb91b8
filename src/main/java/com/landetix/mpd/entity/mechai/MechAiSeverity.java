package com.landetix.mpd.entity.mechai;

/**
 * Declaration order fixes ordinal() and compareTo, from NotFound (0) up to Danger (5).
 */
public enum MechAiSeverity {
    NotFound,
    Ok,
    Early,
    Warning,
    Alert,
    Danger
}
