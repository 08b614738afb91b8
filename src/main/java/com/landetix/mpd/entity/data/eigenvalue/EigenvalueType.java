/*
 * Enumerates the kinds of reading an Eigenvalue can carry, with None first.
 */
package com.landetix.mpd.entity.data.eigenvalue;

public enum EigenvalueType {
    None,
    AccZeroToPeak,
    VelRms,
    DispPeakToPeak,
    BandRms,
}
