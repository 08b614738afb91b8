package com.landetix.mpd.entity.machine;

/**
 * Structure kinds for a machine set, with two constants for unsupported and undefined structures
 * besides Vertical and Horizontal.
 */
public enum StructureType {
  UnSupported,
  UnDefined,
  Vertical,
  Horizontal;
}
