/*
 * One node of the result tree below SubMachineResult: a named unit with a DiagnosableUnitCategory,
 * a MeasureLocationCode, its own MechAiSeverity and a list of SubModel leaves. Nothing here
 * derives this node's severity from its children's, so the two can disagree unless the code that
 * fills them keeps them aligned.
 */
package com.landetix.mpd.entity.mechai;

import java.util.List;

public class SubMachineModel {
    private String name;
    private DiagnosableUnitCategory category;
    private MeasureLocationCode location;
    private MechAiSeverity severity;
    private List<SubModel> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DiagnosableUnitCategory getCategory() {
        return category;
    }

    public void setCategory(DiagnosableUnitCategory category) {
        this.category = category;
    }

    public MeasureLocationCode getLocation() {
        return location;
    }

    public void setLocation(MeasureLocationCode location) {
        this.location = location;
    }

    public MechAiSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(MechAiSeverity severity) {
        this.severity = severity;
    }

    public List<SubModel> getChildren() {
        return children;
    }

    public void setChildren(List<SubModel> children) {
        this.children = children;
    }

    /**
     * The children list is stored by reference. The no-arg constructor leaves it null, so check
     * for null before iterating.
     */
    public SubMachineModel(String name, DiagnosableUnitCategory category, MeasureLocationCode location, MechAiSeverity severity, List<SubModel> children) {
        this.name = name;
        this.category = category;
        this.location = location;
        this.severity = severity;
        this.children = children;
    }

    public SubMachineModel() {
    }
}
