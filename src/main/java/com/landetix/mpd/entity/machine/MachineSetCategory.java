package com.landetix.mpd.entity.machine;

/**
 * Kinds of machine set, each constant's name standing as its category value.
 */
public enum MachineSetCategory {
  PumpSet,
  FanSet,
  VibratingScreen,
}
