/*
 * Carries one assessment result: an AssessResultCode, a MechAiSeverity and a free-text conclusion.
 * Instances sit inside MachineStatus for a whole machine and inside MeasureLocationDto for a
 * single location.
 */
package com.landetix.mpd.entity.machine;

import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiSeverity;

public class MechAi {
    private AssessResultCode assess;
    private MechAiSeverity severity;
    private String conclusion;

    /**
     * All three fields start null here, so a partly filled assessment may reach its readers.
     */
    public MechAi() {
    }

    public MechAi(AssessResultCode assess, MechAiSeverity severity, String conclusion) {
        this.assess = assess;
        this.severity = severity;
        this.conclusion = conclusion;
    }

    public AssessResultCode getAssess() {
        return assess;
    }

    public void setAssess(AssessResultCode assess) {
        this.assess = assess;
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
}
