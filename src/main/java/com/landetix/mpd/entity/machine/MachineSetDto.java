/*
 * Tree-node view of one machine set: TreeNode supplies the id, name, alias, order, severity and
 * level, and this class adds an enum category and structure, a status, a model id and the
 * measurement locations beneath it. Its children are MeasureLocationDto nodes, whose own children
 * are MeasureDirectionDto nodes, forming three levels below it. Being final, it cannot be
 * extended.
 */
package com.landetix.mpd.entity.machine;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.measurelocation.MeasureLocationDto;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.entity.tree.TreeNodeLevel;

import java.util.Collection;

public final class MachineSetDto extends TreeNode {
  private MachineSetCategory category;
  private StructureType structure;
  /**
   * Next tree level down; each element carries its own measurement directions as children.
   */
  private Collection<MeasureLocationDto> children;

  private MachineStatus status;
  private String modelId;

  public MachineSetCategory getCategory() {
    return category;
  }

  public void setCategory(MachineSetCategory category) {
    this.category = category;
  }

  public StructureType getStructure() {
    return structure;
  }

  public void setStructure(StructureType structure) {
    this.structure = structure;
  }

  public Collection<MeasureLocationDto> getChildren() {
    return children;
  }

  public void setChildren(Collection<MeasureLocationDto> children) {
    this.children = children;
  }

  public MachineStatus getStatus() {
    return status;
  }

  public void setStatus(MachineStatus status) {
    this.status = status;
  }

  public String getModelId() {
    return modelId;
  }

  public void setModelId(String modelId) {
    this.modelId = modelId;
  }

  /**
   * The first six arguments go to TreeNode in order; the remaining five set this class's own
   * fields.
   */
  public MachineSetDto(String id, String name, String alias, int order, AlarmSeverity severity, TreeNodeLevel level, MachineSetCategory category, StructureType structure, Collection<MeasureLocationDto> children, MachineStatus status, String modelId) {
    super(id, name, alias, order, severity, level);
    this.category = category;
    this.structure = structure;
    this.children = children;
    this.status = status;
    this.modelId = modelId;
  }
}
