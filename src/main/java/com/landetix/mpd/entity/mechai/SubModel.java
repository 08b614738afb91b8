/*
 * Leaf of the result tree, pairing an AtomUnitCode with a FaultCode, a MechAiSeverity and two
 * free-text Strings, conclusion and suggestion. SubMachineModel holds a list of these. The no-arg
 * constructor leaves all five fields null.
 */
package com.landetix.mpd.entity.mechai;

public class SubModel {
    private AtomUnitCode code;
    private FaultCode faultCode;
    private MechAiSeverity severity;
    private String conclusion;
    private String suggestion;

    public AtomUnitCode getCode() {
        return code;
    }

    public void setCode(AtomUnitCode code) {
        this.code = code;
    }

    public FaultCode getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(FaultCode faultCode) {
        this.faultCode = faultCode;
    }

    public MechAiSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(MechAiSeverity severity) {
        this.severity = severity;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Arguments run code, faultCode, severity, conclusion, suggestion. The last two are both
     * Strings, so swapping them still compiles.
     */
    public SubModel(AtomUnitCode code, FaultCode faultCode, MechAiSeverity severity, String conclusion, String suggestion) {
        this.code = code;
        this.faultCode = faultCode;
        this.severity = severity;
        this.conclusion = conclusion;
        this.suggestion = suggestion;
    }

    public SubModel() {
    }
}
