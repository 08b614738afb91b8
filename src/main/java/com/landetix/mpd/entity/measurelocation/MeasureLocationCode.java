/*
 * Fixed identifiers for measurement positions: eight named motor, transmission, pump and fan
 * positions, then sixteen numbered generic slots, Generic_Loc01 through Generic_Loc16, for
 * positions without a named constant.
 */
package com.landetix.mpd.entity.measurelocation;

/** 测点标识Id */
public enum MeasureLocationCode {
  Motor_NDE,
  Motor_DE,
  Transmission_In,
  Transmission_Out,
  Pump_DE,
  Pump_NDE,
  Fan_DE,
  Fan_NDE,
  Generic_Loc01,
  Generic_Loc02,
  Generic_Loc03,
  Generic_Loc04,
  Generic_Loc05,
  Generic_Loc06,
  Generic_Loc07,
  Generic_Loc08,
  Generic_Loc09,
  Generic_Loc10,
  Generic_Loc11,
  Generic_Loc12,
  Generic_Loc13,
  Generic_Loc14,
  Generic_Loc15,
  Generic_Loc16,
}
