/*
 * Holds one alarm event as a plain mutable bean: the recording it belongs to, the machine set and
 * measure location names, a timestamp string and the Alarm itself. It has no logic; fields are set
 * through the full constructor or the setters.
 */
package com.landetix.mpd.entity.alarm;

import com.landetix.mpd.entity.data.recording.Alarm;

public class AlarmData {

  private String recordingId;
  private String machineSetName;
  private String measureLocationName;
  private String timestamp;
  private Alarm alarm;
  /**
   * True when the recording carries a waveform; the no-arg constructor leaves it false.
   */
  private boolean hasWave;

  /**
   * Leaves every object field null and hasWave false.
   */
  public AlarmData() {
  }

  public AlarmData(String recordingId, String machineSetName,
                   String measureLocationName, String timestamp, Alarm alarm, boolean hasWave) {
    this.recordingId = recordingId;
    this.machineSetName = machineSetName;
    this.measureLocationName = measureLocationName;
    this.timestamp = timestamp;
    this.alarm = alarm;
    this.hasWave = hasWave;
  }

  public String getRecordingId() {
    return recordingId;
  }

  public void setRecordingId(String recordingId) {
    this.recordingId = recordingId;
  }

  public String getMachineSetName() {
    return machineSetName;
  }

  public void setMachineSetName(String machineSetName) {
    this.machineSetName = machineSetName;
  }

  public String getMeasureLocationName() {
    return measureLocationName;
  }

  public void setMeasureLocationName(String measureLocationName) {
    this.measureLocationName = measureLocationName;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public Alarm getAlarm() {
    return alarm;
  }

  public void setAlarm(Alarm alarm) {
    this.alarm = alarm;
  }

  /**
   * Named isHasWave so the JavaBean property stays hasWave.
   */
  public boolean isHasWave() {
    return hasWave;
  }

  public void setHasWave(boolean hasWave) {
    this.hasWave = hasWave;
  }
}
