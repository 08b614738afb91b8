/*
 * States of a sensor screen load: succeeded, loading or failed.
 */
package com.landetix.mpd.utils.data.message;

public enum SensorActivityMessage {
    Success,
    Loading,
    Error
}
