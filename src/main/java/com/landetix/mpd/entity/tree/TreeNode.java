package com.landetix.mpd.entity.tree;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * Fields shared by every node of the site tree. Gson reads the fields of the subclasses too, so no
 * field name here may be reused by a subclass.
 */
public class TreeNode {
    private String id;
    private String name;
    private String alias;
    private int order;
    private AlarmSeverity severity;
    private TreeNodeLevel level;

    public TreeNode() {
    }

    public TreeNode(String id, String name, String alias, int order, AlarmSeverity severity, TreeNodeLevel level) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.order = order;
        this.severity = severity;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }
}
