/*
 * Kinds of system event; only a low-battery event is defined.
 */
package com.landetix.mpd.entity.event;

public enum SystemEventType {

    LowBattery;
}
