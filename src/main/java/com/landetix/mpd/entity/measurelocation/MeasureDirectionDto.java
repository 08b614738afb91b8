/*
 * Tree-node leaf for one measurement direction at a measurement location, holding its direction
 * code, an axis string, the sampling configuration used for that direction and an Eigenvalue
 * alarm. It sits as a child of MeasureLocationDto, and TreeNode carries its shared identity and
 * severity fields.
 */
package com.landetix.mpd.entity.measurelocation;

import com.google.gson.annotations.SerializedName;
import com.landetix.mpd.entity.data.eigenvalue.Eigenvalue;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.DirectionalSamplingConfig;
import com.landetix.mpd.entity.data.recording.MeasureDirectionCode;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.entity.tree.TreeNodeLevel;

public final class MeasureDirectionDto extends TreeNode {
  private MeasureDirectionCode code;
  private String axis;

  /**
   * Gson maps this field to and from the JSON key "sampling".
   */
  @SerializedName("sampling")
  private DirectionalSamplingConfig samplingConfig;

  private Eigenvalue alarm;

  /**
   * Leaves the TreeNode fields as TreeNode's own no-argument constructor sets them and this
   * class's four fields null.
   */
  public MeasureDirectionDto() {
    super();
  }

  /**
   * The fifth argument, named status, fills TreeNode's severity slot; the other TreeNode arguments
   * keep their positions.
   */
  public MeasureDirectionDto(String id, String name, String alias, int order, AlarmSeverity status, TreeNodeLevel level, MeasureDirectionCode code, String axis, DirectionalSamplingConfig samplingConfig, Eigenvalue alarm) {
    super(id, name, alias, order, status, level);
    this.code = code;
    this.axis = axis;
    this.samplingConfig = samplingConfig;
    this.alarm = alarm;
  }

  public MeasureDirectionCode getCode() {
    return code;
  }

  public void setCode(MeasureDirectionCode code) {
    this.code = code;
  }

  public String getAxis() {
    return axis;
  }

  public void setAxis(String axis) {
    this.axis = axis;
  }

  public DirectionalSamplingConfig getSamplingConfig() {
    return samplingConfig;
  }

  public void setSamplingConfig(DirectionalSamplingConfig samplingConfig) {
    this.samplingConfig = samplingConfig;
  }

  public Eigenvalue getAlarm() {
    return alarm;
  }

  public void setAlarm(Eigenvalue alarm) {
    this.alarm = alarm;
  }
}
