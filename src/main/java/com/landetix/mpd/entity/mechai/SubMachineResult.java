/*
 * Middle level of the result tree: a name plus a list of SubMachineModel nodes, held by each
 * RecordingsResult. The list is stored as given and stays null after the no-arg constructor.
 */
package com.landetix.mpd.entity.mechai;

import java.util.List;

public class SubMachineResult {

    private String name;
    private List<SubMachineModel> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SubMachineModel> getChildren() {
        return children;
    }

    public void setChildren(List<SubMachineModel> children) {
        this.children = children;
    }

    public SubMachineResult(String name, List<SubMachineModel> children) {
        this.name = name;
        this.children = children;
    }

    public SubMachineResult() {
    }
}
