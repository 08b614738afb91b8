/*
 * Describes one registered machine: identifiers, naming, category, structure, region, planned
 * sensor count, the user who registered it, and its motor and fan components. The eleven-argument
 * constructor builds a full record, while the seven-argument one fills only the descriptive fields
 * and the component list. Category and structure are free strings here, unlike the enum-typed
 * fields of MachineSetDto.
 */
package com.landetix.mpd.entity.machine;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class Machine {
  private String id;

  private String siteId;

  /**
   * Gson reads and writes this field under the JSON key "name" instead of the field name.
   */
  @SerializedName(value = "name")
  private String machineName;
  private String alias;

  private String category;
  private String structure;

  private String region;

  private int plannedSensorCount;

  /**
   * Only the seven- and eleven-argument constructors set this (the latter as motor, then fan), and
   * it has no accessor here; Gson still reads and writes it through the field.
   */
  private List<BaseComponent> components;

  private String registerBy;

  public Machine() {}

  /**
   * Full constructor used when every identifier is known; only this form sets id, siteId and
   * registerBy.
   */
  public Machine(
          String id,
          String siteId,
          String machineName,
          String alias,
          String category,
          String structure,
          String region,
          int plannedSensorCount,
          Motor motor,
          Fan fan,
          String registerBy) {
    this.id = id;
    this.siteId = siteId;
    this.machineName = machineName;
    this.alias = alias;
    this.category = category;
    this.structure = structure;
    this.region = region;
    this.plannedSensorCount = plannedSensorCount;
    // Arrays.asList gives a fixed-size list, so later add or remove calls on it throw
    // UnsupportedOperationException, though an element may be replaced with set.
    this.components = Arrays.asList(motor, fan);
    this.registerBy = registerBy;
  }

  /**
   * Leaves id, siteId and registerBy null, and keeps the caller's list object itself, so changes
   * the caller makes to that list show up here.
   */
  public Machine(String machineName,
           String alias,
           String category,
           String structure,
           String region,
           int plannedSensorCount,
           List<BaseComponent> components) {

    this.machineName = machineName;
    this.alias = alias;
    this.category = category;
    this.structure = structure;
    this.region = region;
    this.plannedSensorCount = plannedSensorCount;
    this.components = components;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getSiteId() {
    return siteId;
  }

  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  public String getMachineName() {
    return machineName;
  }

  public void setMachineName(String machineName) {
    this.machineName = machineName;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getStructure() {
    return structure;
  }

  public void setStructure(String structure) {
    this.structure = structure;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public int getPlannedSensorCount() {
    return plannedSensorCount;
  }

  public void setPlannedSensorCount(int plannedSensorCount) {
    this.plannedSensorCount = plannedSensorCount;
  }

  public String getRegisterBy() {
    return registerBy;
  }

  public void setRegisterBy(String registerBy) {
    this.registerBy = registerBy;
  }
}
